package com.selletia.babystory;

import android.util.Log;

final class EbarDataThread extends Thread {
    private EbarActivity owner;

    EbarDataThread(EbarActivity parent) {
        this.owner = parent; 
    }

    public final void run() {
     	Log.v("ebar", "load data thread");  
     	
     	// EbarActivity.fetchItems runs on this worker thread, not the UI thread.
     	EbarActivity.fetchItems(owner);
    }
}
