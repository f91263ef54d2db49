/*
 * Builds and shows the no-network alert. ObraTix.showNetworkErrorDialog posts it to the SDK
 * handler, so the dialog is created on that handler's thread rather than on the worker thread.
 */
package com.obratix.android;

import android.app.AlertDialog;

import com.obratix.android.callbacklistener.CallbackListener;

class NoNetworkDialogRunnable implements Runnable {
    final ObraTix sdk;
    final CallbackListener listener;

    NoNetworkDialogRunnable(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        AlertDialog.Builder alert = new AlertDialog.Builder(sdk.activity);
        alert.setTitle("提示");
        alert.setMessage("网络未连接，请先连接到互联网");
        // The button and the cancel path report the same 2001 error to listener.
        alert.setPositiveButton("确定", new NoNetworkPositiveListener(this));
        alert.setOnCancelListener(new NoNetworkCancelListener(this));
        alert.show();
    }
}
