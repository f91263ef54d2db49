/*
 * When the no-network dialog from NoNetworkDialogRunnable is cancelled, reports error 2001 to the
 * owner's listener, so the pending request still gets a callback.
 */
package com.obratix.android;

import android.content.DialogInterface;

import com.obratix.android.callbacklistener.ObraTixError;

class NoNetworkCancelListener implements DialogInterface.OnCancelListener {
    final NoNetworkDialogRunnable owner;

    NoNetworkCancelListener(NoNetworkDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Canceled.
        owner.listener.onError(new ObraTixError(
                2001,
                "网络未连接"));
    }
}
