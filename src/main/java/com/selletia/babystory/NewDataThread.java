/*
 * Fetches update info off the UI thread, stores it on NewActivity, then sends message 0 so its
 * handler shows the result.
 */
package com.selletia.babystory;

import android.util.Log;

final class NewDataThread extends Thread {
    private NewActivity owner;

    NewDataThread(NewActivity parent) {
        this.owner = parent;
    }

    public final void run() {
     	Log.v("ebar", "load data thread");

    	owner.updateInfo = PackageInfoManager.getInstance(owner).getUpdateInfo();
        owner.handler.sendEmptyMessage(0);
    }
}
