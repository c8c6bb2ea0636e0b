/*
 * Runs on the UI thread after the start delay. It loads the version numbers, the product code and
 * the database layout from string resources into AppConfig, falling back to defaults on bad
 * values, then replaces the start activity with MainFrame. Each setting is read in its own try
 * block, so one bad resource does not stop the others.
 */
package com.selletia.babystory;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

/**
 * Reads the app settings from resources and opens the main frame.
 */
final class MainInitRunnable implements Runnable {
    private Main owner;

    MainInitRunnable(Main parent) {
        this.owner = parent;
    }

    public final void run() {
        Resources resources = owner.getResources();
        
        try {
        	String appv=resources.getString(R.string.v_app);
        	// A value under 100, such as "95", or a non-number becomes 100.
        	AppConfig.versionCode =Integer.parseInt(appv);
        	if(AppConfig.versionCode<100)
        		AppConfig.versionCode=100;
        }catch(Exception _x)
        {
        	AppConfig.versionCode=100;
        }
        
        Log.v("ebar", "appversion"+ AppConfig.versionCode);
        try {
        	String dbv=resources.getString(R.string.v_db);
        	// Zero, negative or unparsable values become 1.
        	AppConfig.dbVersion =Integer.parseInt(dbv);
        	if(AppConfig.dbVersion<=0)
        		AppConfig.dbVersion =1;
        }catch(Exception _x)
        {
        	AppConfig.dbVersion=1;
        }
        
        Log.v("ebar", "dbversion"+ AppConfig.dbVersion);
        
		try {
			AppConfig.productCode = resources.getString(R.string.code);
		} catch (Exception _x) {

		}
        Log.v("ebar", "pcode"+ AppConfig.productCode);
		
		try
		{
			String dbstring=resources.getString(R.string.dbname);
			// The format is "name#parts#flag", so "story#20#0" gives story.db, storyinfo, 20 raw
			// parts and cateEnabled false. Only exactly three parts are used.
			String[] args=dbstring.split("#");
			
			if (args.length==3 && args[0]!="" && args[1]!="")
			{
				AppConfig.dbName=args[0]+".db";
				AppConfig.dbTable=args[0]+"info";
				// dbName and dbTable are already set by this point, so a non-numeric count leaves
				// them changed while dbRawNum and cateEnabled keep their earlier values.
				int rawNum=Integer.parseInt(args[1]);
				// A non-positive count keeps the current AppConfig.dbRawNum.
				if(rawNum>0)
					AppConfig.dbRawNum=rawNum;
				// A third part that is not a number throws and is caught, leaving cateEnabled as
				// it was.
				if (args[2]!="" && Integer.parseInt(args[2])!=1)
					AppConfig.cateEnabled=false;
			}    
		}catch(Exception _x)
		{
			
		}
        Log.v("ebar", "dbname,dbtable,dbRawNum"+ AppConfig.dbName
        		+","+AppConfig.dbTable +","+AppConfig.dbRawNum);
              
        Intent intent = new Intent(owner, MainFrame.class); 
        owner.startActivity(intent);
        // Finishing removes the start activity, so it does not stay behind MainFrame.
        owner.finish();        
    }
}
