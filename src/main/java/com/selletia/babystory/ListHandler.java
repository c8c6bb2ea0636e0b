/*
 * Completes a page load for ListActivity. Message 1 swaps in the new Cursor, then either refreshes
 * the adapter that is already attached or attaches it to the list view. Message 0 skips that step,
 * but both messages close the progress dialog, clear loading and set the label, e.g. "2/7".
 */
package com.selletia.babystory;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

final class ListHandler extends Handler {
	private ListActivity activity;
	
	ListHandler(ListActivity la){
		super();
		this.activity = la;
	}
	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			break;
		case 1:
			this.activity.adapter.swapCursor((Cursor) msg.obj);
			if(this.activity.adapterSet){
				this.activity.adapter.notifyDataSetChanged();
			}else{
				this.activity.listView.setAdapter(this.activity.adapter);
			}
			break;
		default:
			// Any other code returns here, so the cleanup below does not run.
			return;
		}
		if(this.activity.progressDialog != null){
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		this.activity.loading = false;
		if(this.activity.pageNum != null){
			this.activity.pageNum.setText(
					new StringBuilder().append(
							this.activity.currentPage()).append("/")
							.append(this.activity.pageCount()).toString());
		}
	}
}
