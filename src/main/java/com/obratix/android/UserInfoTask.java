package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker thread that fetches the current user's details.
 */
class UserInfoTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    UserInfoTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Blocks this worker thread until the user-info flow returns.
        sdk.responseText = new ActivityLauncher(sdk.activity)
                .waitForUserInfo();
        if (sdk.responseText == null
                || sdk.responseText.equalsIgnoreCase("")) {
            listener.onError(new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
            return;
        }
        try {
            sdk.responseJson = new JSONObject(sdk.responseText);
            // All fields use optString, so an absent key becomes an empty string. Unlike login,
            // there is no nickname here, but the last login time and two avatar fields are added.
            if (1 == sdk.responseJson.getInt("result")) {
                Bundle b = new Bundle();
                b.putInt("result", 1);
                b.putString("uid", sdk.responseJson.optString("uid"));
                b.putString("username",
                        sdk.responseJson.optString("username"));
                b.putString("access_token",
                        sdk.responseJson.optString("access_token"));
                b.putString("expire_times",
                        sdk.responseJson.optString("expire_times"));
                b.putString("refresh_token",
                        sdk.responseJson.optString("refresh_token"));
                b.putString("last_login_time",
                        sdk.responseJson.optString("last_login_time"));
                b.putString("s_avatar",
                        sdk.responseJson.optString("s_avatar"));
                b.putString("avatar",
                        sdk.responseJson.optString("avatar"));
                listener.onSuccess(b);
            } else {
                // Server-reported failures go to onFailed. Missing error keys throw and become
                // onError 2001.
                listener.onFailed(new ObraTixError(sdk.responseJson
                        .getInt("error_code"), sdk.responseJson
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
