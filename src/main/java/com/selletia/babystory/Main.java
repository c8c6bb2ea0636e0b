/*
 * Shows the main layout without a title bar, then after 300 ms a timer task posts the init
 * runnable to the handler made with this activity, so settings load on the UI thread before
 * MainFrame opens.
 */
package com.selletia.babystory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity {
	
	final Handler handler = new Handler();
	  
	final Runnable initRunnable = new MainInitRunnable(this);
 
    private Timer timer = new Timer();
    private TimerTask timerTask = new MainTickTask(this);
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);
       //设置延迟时间为300ms
                
        timer.schedule(timerTask, 300);
        
    } 
    /**
     * Cancelling the timer keeps a still-pending task from posting the init runnable after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
    	timer.cancel();
    	super.onDestroy();
    }
}
