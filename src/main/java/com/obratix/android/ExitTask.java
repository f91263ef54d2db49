/*
 * Waits on a worker thread for ActivityLauncher.waitForGameExit to return its JSON text, and calls
 * the listener's onExit only when that text parses and its result field equals 1.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.helper.ActivityLauncher;

import org.json.JSONObject;

class ExitTask extends Thread {
    final ObraTix sdk;
    final ExitCallbackListener listener;

    ExitTask(ObraTix sdk, ExitCallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseText = new ActivityLauncher(sdk.activity)
                .waitForGameExit();
        // A null or empty reply ends the thread without any callback, and so does any result other
        // than 1; the game hears nothing in those cases.
        if (responseText == null
                || responseText.equalsIgnoreCase("")) {
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(responseText);
            if (1 == responseJson.getInt("result")) {
                listener.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
