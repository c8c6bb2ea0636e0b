package com.selletia.babystory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class MainFrame  extends ScrollableTabActivity {  	 
    String curPageKey="cateCurPage";
    SharedPreferences preferences;
    /**
     * Cancel only closes the dialog, while OK saves each category's current page and ends the
     * whole process, not just this activity.
     */
    private void  showExitDialog(){
         new AlertDialog.Builder(this)
         .setTitle(R.string.exit_title)
         .setMessage(R.string.exit_msg)
         .setNegativeButton(R.string.btn_cancel, new DismissClickListener(this))
         .setPositiveButton(R.string.btn_ok, new RestartClickListener(this))
         .show();    	    
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item id 1 is the value onOptionsItemSelected switches on, so change both together.
    	menu.add(0,1,1,R.string.exit_title).setIcon(R.drawable.exit);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case 1:
        	showExitDialog();
            break;
         }
        return true;
    } 
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves the frame directly; it always opens the exit dialog and consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			showExitDialog();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// This needs the phone-state permission, since getDeviceId throws a SecurityException
    	// without it.
    	TelephonyManager tm = (TelephonyManager)super.getSystemService(Context.TELEPHONY_SERVICE);
    	AppConfig.imei = tm.getDeviceId() ;
    	Log.i("ebar","Main Frame oncreate");
        super.onCreate(savedInstanceState);

        preferences=getSharedPreferences("history", MODE_PRIVATE);
        
        try {
        	// The saved value is a comma-separated list of page indexes, and values below 2 become
        	// 1, so "3,1,0" gives {3,1,1}.
        	String cateIndexList = preferences.getString(curPageKey, "");
	    	if(cateIndexList!="")
	    	{
	    		String[] args = cateIndexList.split(",");
	    		if (args.length>1) 
	    		{
	    			// A new array is made only for two or more entries, so with a single entry
	    			// AppConfig.catePages must already exist.
	    			AppConfig.catePages=null;
	    			 AppConfig.catePages =new int[args.length];
	    		}
	    		// A non-numeric entry throws and ends the loop, so earlier entries stay written
	    		// and later slots keep their old values.
	    		for (int i = 0; i < args.length; i++) {
	    			int cateIndex=Integer.parseInt(args[i]);
	    			if(cateIndex>1)
	    				AppConfig.catePages[i]=cateIndex;
	    			else
	    				AppConfig.catePages[i]=1;
	    				
	    		}
	    	 }
    	}
    	catch(Exception _x)
    	{
    		
    	}
    	
        // The listener is set before buildTabBar, so the initial check(0) also reaches it.
        setTabListener(new LoggingTabListener(this));
        Intent mIntent;
        Bundle mBundle;

        // tabNames, tabKeys and tabIcons are parallel, and tab i uses index i of each.
        for (int i=0;i<AppConfig.tabNames.length;i++) {
        	// 'c' opens CateList when cateEnabled, otherwise ListActivity with from=0, and 'f' opens
        	// ListActivity with from=1. Unknown keys open EbarActivity with from=1.
        	switch(AppConfig.tabKeys[i]) {
 		    	case 'c':mIntent = new Intent(this, AppConfig.cateEnabled?CateList.class:ListActivity.class);
 		    	if(!AppConfig.cateEnabled) {
 		    		Bundle mBundle0 = new Bundle();
 		    		mBundle0.putInt("from",0);
 		    		mIntent.putExtras(mBundle0);
 		    	}
		    	break;
		    case 'l':mIntent = new Intent(this, EbarActivity.class);
		    	break;
		    case 'f':mIntent = new Intent(this, ListActivity.class);
				mBundle = new Bundle();
				mBundle.putInt("from",1);
				mIntent.putExtras(mBundle); 	
		    	break;
		    case 'd':mIntent = new Intent(this, NewActivity.class);
			break;
		    default:mIntent = new Intent(this, EbarActivity.class);
					mBundle = new Bundle();
					mBundle.putInt("from",1);
					mIntent.putExtras(mBundle); 
		    }  
        
	        addTab(
	        		AppConfig.tabNames[i],
	        		AppConfig.tabIcons[i],
	                mIntent
	                );
        	Log.i("ebar","add Tabok");
        }

        // This must run after every addTab, because it sizes the tabs from their count and shows
        // tab 0.
        buildTabBar();
    }
}
