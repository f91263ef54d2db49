/*
 * Performs login on a worker thread. It blocks on ActivityLauncher.waitForNotice for the JSON
 * reply and turns that reply into one listener callback. On result 1 the account fields are copied
 * into a Bundle for onSuccess. Any other result gives onFailed with error_code and error_msg. An
 * empty reply or unparsable JSON gives onError with code 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    LoginTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseText = new ActivityLauncher(sdk.activity).waitForNotice();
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
                // optString returns an empty string for a missing key, so absent account fields
                // reach the game as empty strings instead of failing the login.
                b.putString("uid", responseJson.optString("uid"));
                b.putString("username",
                        responseJson.optString("username"));
                b.putString("nickname",
                        responseJson.optString("nickname"));
                b.putString("access_token",
                        responseJson.optString("access_token"));
                // expire_times is kept as text: optString turns a numeric JSON value such as 3600
                // into "3600", so callers parse it themselves.
                b.putString("expire_times",
                        responseJson.optString("expire_times"));
                b.putString("refresh_token",
                        responseJson.optString("refresh_token"));
                listener.onSuccess(b);
            } else {
                // getInt and getString are strict, so a failure reply without error_code or
                // error_msg ends in onError 2001 rather than onFailed.
                listener.onFailed(new ObraTixError(responseJson
                        .getInt("error_code"), responseJson
                        .getString("error_msg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
        }
    }
}
