package com.selletia.babystory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of category tabs. The highlighted tab always follows AppConfig.cateIndex, which the list
 * screens share.
 */
public class CommonToolBar extends LinearLayout implements View.OnClickListener{
	
	TextView[] tabs = null;
	
	private Drawable selectedBackground ;
	
	private Drawable normalBackground ;
	
	boolean wideTabs = false;
	
	ItemSelectListener listener = null;
	
	RelativeLayout container; 
	
	public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
		selectedBackground = getResources().getDrawable(R.drawable.nbtnbg_pressed);
		normalBackground = getResources().getDrawable(R.drawable.nbtnbg_normal);
        
        
    }
	

	/**
	 * Only the tab at AppConfig.cateIndex gets the pressed look. When cateIndex is outside the
	 * array, every tab shows as normal.
	 */
	final void updateTabs() {
		if(tabs!=null) {
			for(int i=0;i<tabs.length;i++) {
				if(i==AppConfig.cateIndex) {
					tabs[i].setTextColor(0xff102c83);
					tabs[i].setBackgroundDrawable(selectedBackground);
				} else {
					tabs[i].setTextColor(0xffffffff);
					tabs[i].setBackgroundDrawable(normalBackground);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(tabs!=null){
			for(int i=0;i<tabs.length;i++) {
				// Tapping the tab already selected does nothing, so the listener fires only on a
				// real change.
				if(view.equals(tabs[i]) && AppConfig.cateIndex!=i) {
					AppConfig.cateIndex=i;
					updateTabs();
					if(null!=listener) {
						//trigger the parent actvity action
						listener.onItemSelected(i);
					}
					return;
				}
			}
		}
	}
	

}
