/*
 * Activity group that hosts one child activity at a time above a bottom bar of radio-button tabs.
 * A subclass calls this onCreate first, which creates the lists, then addTab for each tab, and
 * finally buildTabBar, which builds the buttons and shows tab 0. The three lists are parallel and
 * indexed by tab position, and each button's id is its index, so a checked id selects the title
 * and intent to start. The optional listener hears of each selection before the tab switches.
 */
package com.selletia.babystory;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ScrollableTabActivity  extends ActivityGroup  implements  OnCheckedChangeListener  {
    private LinearLayout bodyLayout;
    private HorizontalScrollView bottomBar;
    private RadioGroup bottomMenu;
    private LocalActivityManager activityManager;
    private LayoutParams bodyParams;
    private RadioGroup.LayoutParams buttonParams;
    private List intents;
    private List titles;
    private List iconIds;
    private BaseSelector tabListener;
    private int selectedIndex;
    private int maxTabs;
    
    /**
     * Only the chosen child's decor view stays in the body; the title is the id the
     * LocalActivityManager tracks that child by.
     */
    private void showTab(String title, Intent intent) { 
        bodyLayout.removeAllViews();
        Window window = activityManager.startActivity(title, intent);
        View view = window.getDecorView();
        view.setFocusable(true);
        view.requestFocus();
        bodyLayout.addView(view, bodyParams);
    }
    
    public final void buildTabBar(){
    	//根据屏幕宽度计算标签宽度
    	bottomMenu.removeAllViews();
    	int maxTabCount=5;
    	try {
    		// Allows at least 50 px per tab, so a 480 px wide screen fits 9 tabs.
    		maxTabCount = (int)( getWindowManager().getDefaultDisplay().getWidth()/50);
    	}catch(Exception s)
    	{}
    	int currentWidth=getWindowManager().getDefaultDisplay().getWidth();
    	// Needs at least one tab, since it divides by the count and shows tab 0. With 4 tabs on
    	// 480 px each tab gets 120 px; with more tabs than fit, each gets 50 px and the row is
    	// wider than the screen.
    	if(intents.size()<=maxTabCount)
    		TabBadgeDrawable.tabWidth=currentWidth/intents.size();
    	else
    		TabBadgeDrawable.tabWidth=50;
    	
    	// Both statics are set before any badge is created, and the badges read them when they
    	// draw.
    	TabBadgeDrawable.screenWidth=currentWidth;

    	buttonParams=new RadioGroup.LayoutParams(TabBadgeDrawable.tabWidth,  LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < intents.size(); i++) {
        	TabBarButton tabBarButton = new TabBarButton(this);
        	// Tabs from addTab hold the triple {icon, 0, 1}, so they go to setLabelColors with
        	// gray for normal and blue for selected.
        	int[] args=(int[]) iconIds.get(i);
        	if(args.length==1)
        		tabBarButton.setLabelIcon(titles.get(i).toString(),args[0]);
        	else if(args.length==2)
        		tabBarButton.setIconIds(args[0],args[1]);
        	else if(args.length==3)
        		tabBarButton.setLabelColors(titles.get(i).toString(),args[0],args[1],args[2]);
        	//设置按钮的id号，该ID号和所启动的Activity对应
        	tabBarButton.setId(i);
        	
        	tabBarButton.setGravity(Gravity.CENTER);
        	bottomMenu.addView(tabBarButton, i, buttonParams);
        }
        // RadioGroup.check also calls onCheckedChanged when the selection changes.
        bottomMenu.check(0);
        Log.v("ebar","get tab"+ "0");
        showTab(titles.get(0).toString(), (Intent)intents.get(0));
    }
    
    public final void setTabListener(BaseSelector l) { 
        tabListener = l;
    }  
   
    protected final void addTab(String title, int iconId, Intent intent) { 
    	// Must run after onCreate has created the lists; 0 and 1 are the normal and selected
    	// gradient codes of TabBadgeDrawable.
    	int args[]={iconId,0,1};
        iconIds.add(args );
        intents.add(intent);
        titles.add(title);
    }
    
    public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
					// Listener failures are swallowed so the tab still switches.
					if (tabListener != null) {
					    tabListener.onItemSelected(checkedId);
					}
				} catch (Exception e) {
				} 
                showTab(titles.get(checkedId).toString(), (Intent)intents.get(checkedId));
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityManager = getLocalActivityManager();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab);

        bodyLayout = (LinearLayout)findViewById(R.id.bodyLayout);
        bottomBar = (HorizontalScrollView)findViewById(R.id.bottomBar);
        bottomMenu = (RadioGroup)findViewById(R.id.bottomMenu);
        bodyParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        selectedIndex=0;
        
        maxTabs = 3;

        bottomMenu.setOnCheckedChangeListener(this);

        intents = new ArrayList();
        titles = new ArrayList();
        iconIds = new ArrayList();
        buttonParams =new RadioGroup.LayoutParams(64, LayoutParams.WRAP_CONTENT);

    }
    

   
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
