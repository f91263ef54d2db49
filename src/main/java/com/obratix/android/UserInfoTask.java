/*
 * Fetches the current user's profile on a worker thread by blocking on
 * ActivityLauncher.waitForUserInfo and reporting one listener callback. On result 1 the account
 * and avatar fields are copied into a Bundle for onSuccess. Other results give onFailed with
 * error_code and error_msg. A null or empty reply or unparsable JSON gives onError with code 2001.
 * Unlike RegisterTask and PayTask2, it does not check the network first.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    UserInfoTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseText = new ActivityLauncher(sdk.activity)
                .waitForUserInfo();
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
                // optString yields an empty string for absent keys, so missing profile fields come
                // back as empty strings and never fail the request.
                b.putString("uid", responseJson.optString("uid"));
                b.putString("username",
                        responseJson.optString("username"));
                b.putString("access_token",
                        responseJson.optString("access_token"));
                b.putString("expire_times",
                        responseJson.optString("expire_times"));
                b.putString("refresh_token",
                        responseJson.optString("refresh_token"));
                // Every value, last_login_time included, is stored as a string; a numeric JSON
                // value such as 123 arrives as "123".
                b.putString("last_login_time",
                        responseJson.optString("last_login_time"));
                b.putString("s_avatar",
                        responseJson.optString("s_avatar"));
                b.putString("avatar",
                        responseJson.optString("avatar"));
                listener.onSuccess(b);
            } else {
                // getInt and getString are strict here, so a failure reply lacking error_code or
                // error_msg is reported through onError 2001 instead of onFailed.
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
