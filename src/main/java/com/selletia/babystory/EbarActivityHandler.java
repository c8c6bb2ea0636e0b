/*
 * Handles loader results on the thread that created it, applying them to the owning EbarActivity's
 * adapter, loading flag and progress dialog.
 */
package com.selletia.babystory;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class EbarActivityHandler extends Handler {
    private EbarActivity owner;

    EbarActivityHandler(EbarActivity parent) {
        this.owner = parent;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Message 1 carries the loaded list and falls through into case 0, so both outcomes clear
        // loading and close the dialog.
        case 1:
        	owner.adapter.setItems((ArrayList) msg.obj);
        	owner.adapter.notifyDataSetChanged();
        case 0:

            owner.loading = false;
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            break;
         }
    }
}
