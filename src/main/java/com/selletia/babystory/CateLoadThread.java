/*
 * Worker thread that gets the DbManager instance for CateList and posts it as message 1 to
 * CateList's handler.
 */
package com.selletia.babystory;

import android.util.Log;

final class CateLoadThread extends Thread{
	private CateList cateList;
	
	CateLoadThread(CateList cl){
		this.cateList = cl;
	}
	public final void run(){
		Log.v("ebar","load cate data thread");
		DbManager dbManager = DbManager.getInstance(this.cateList);
		this.cateList.handler.obtainMessage(1, dbManager).sendToTarget();
	}
}
