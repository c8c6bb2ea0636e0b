/*
 * Finishes a category load for CateList. Message 1 carries a DbManager whose categories are loaded
 * before the list is refreshed.
 */
package com.selletia.babystory;

import android.os.Handler;
import android.os.Message;

final class CateHandler extends Handler{
	private CateList cateList;
	
	CateHandler(CateList gl){
		this.cateList =  gl;
	}
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 1:
			((DbManager) msg.obj).loadCategories();
			this.cateList.adapter.notifyDataSetChanged();
		// Case 1 has no break, so it also runs this cleanup, which closes the dialog and clears
		// loading.
		case 0:
			if(this.cateList.progressDialog != null){
				this.cateList.progressDialog.dismiss();
				this.cateList.progressDialog = null;
			}
			this.cateList.loading = false;
			break;
		default:
			break;
		}
	}
}
