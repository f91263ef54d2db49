/*
 * Handles the confirm button of the no-network dialog: pressing it reports error 2001 to the
 * owner's listener, the same result as cancelling, so the request ends either way.
 */
package com.obratix.android;

import android.content.DialogInterface;

import com.obratix.android.callbacklistener.ObraTixError;

class NoNetworkPositiveListener implements DialogInterface.OnClickListener {
    final NoNetworkDialogRunnable owner;

    NoNetworkPositiveListener(NoNetworkDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichbutton) {
        owner.listener.onError(new ObraTixError(
                2001,
                "网络未连接"));
    }
}
