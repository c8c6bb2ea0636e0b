package com.selletia.babystory;

import java.util.TimerTask;

/**
 * Posts the init runnable of Main to its handler.
 */
final class MainTickTask extends TimerTask {
    private Main owner;

    MainTickTask(Main parent) {
        this.owner = parent;
    }

    public final void run() {
        // This runs on the Timer thread, so UI work is handed to the main-thread handler.
        owner.handler.post(owner.initRunnable);
    }    
}
