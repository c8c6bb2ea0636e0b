/*
 * Saves AppConfig.catePages under the frame's curPageKey, commits, then kills the process. Pages
 * {1,3,2} are stored as "1,3,2".
 */
package com.selletia.babystory;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 
 * save the selected categories, then kill the process
 *
 */
final class RestartClickListener implements DialogInterface.OnClickListener{

	private MainFrame frame;
	
	RestartClickListener(MainFrame frame){
		this.frame = frame;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = this.frame.preferences.edit();
		
		String catePages = "";
		for(int i = 0;i < AppConfig.catePages.length;i ++){
			if(i > 0){
				catePages = catePages + ",";
			}
			catePages = catePages + AppConfig.catePages[i];
		}
		editor.putString(this.frame.curPageKey,catePages);
		// commit writes synchronously, so the saved pages reach storage before killProcess ends
		// the process.
		editor.commit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
