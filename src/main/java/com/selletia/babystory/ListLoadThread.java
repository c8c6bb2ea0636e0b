/*
 * Worker thread that runs ListActivity.fetchPage for its activity, off the calling thread.
 */
package com.selletia.babystory;

/**
 * load data using the activity
 *
 */
final class ListLoadThread extends Thread{

	private ListActivity activity;
	
	ListLoadThread(ListActivity la){
		super();
		this.activity = la;
	}
	
	public final void run(){
		ListActivity.fetchPage(this.activity);
	}
}
