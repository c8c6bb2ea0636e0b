/*
 * Applies the result of the update check to NewActivity, on the thread that created the handler.
 */
package com.selletia.babystory;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class NewActivityHandler extends Handler {
    private NewActivity owner;

    NewActivityHandler(NewActivity parent) {
        this.owner = parent;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Both codes are treated alike; updateInfo can be read here because the worker sends its
        // message only after assigning it.
        case 0:
        case 1:
        	if (owner.updateInfo!=null)
        	{
        		owner.infoText.setText(owner.updateInfo.description);
        		Log.v("ebar", "new package info"+owner.updateInfo.description );
        		owner.downloadButton.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		owner.infoText.setText("暂时没有新版本更新"); 
        	}
            // The flag and dialog are cleared whether or not an update was found.
            owner.loading = false;
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            break;
        }
    }
}
