/*
 * Checks on a worker thread whether a user is logged in by blocking on
 * ActivityLauncher.waitForLoginCheck, then maps the JSON reply to one listener callback. Result 1
 * gives onSuccess with a Bundle holding result 1 and the logined flag. Any other result gives
 * onFailed with the server's error_code and error_msg. A null or empty reply, or a JSON error,
 * gives onError with code 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class IsLoginTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    IsLoginTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseText = new ActivityLauncher(sdk.activity)
                .waitForLoginCheck();
        if (responseText == null
                || responseText.equalsIgnoreCase("")) {
            listener.onError(new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(responseText);
            if (1 == responseJson.getInt("result")) {
                Bundle b = new Bundle();
                b.putInt("result", 1);
                // getBoolean throws if logined is missing or not a boolean, which sends control to
                // the catch and onError instead of onSuccess.
                b.putBoolean("logined", responseJson.getBoolean("logined"));
                listener.onSuccess(b);
            } else {
                listener.onFailed(new ObraTixError(responseJson
                        .getInt("error_code"), responseJson
                        .getString("error_msg")));
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            listener.onError(new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
        }
    }
}
