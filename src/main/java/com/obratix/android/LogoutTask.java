package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like LoginTask, this has no connectivity check.
 */
class LogoutTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    LogoutTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Blocks this worker thread until the logout flow returns.
        sdk.responseText = new ActivityLauncher(sdk.activity)
                .waitForLogout();
        if (sdk.responseText == null
                || sdk.responseText.equalsIgnoreCase("")) {
            listener.onError(new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
            return;
        }
        try {
            sdk.responseJson = new JSONObject(sdk.responseText);
            // The success bundle holds only result and a fixed tip. Nothing else from the reply is
            // passed on.
            if (1 == sdk.responseJson.getInt("result")) {
                Bundle b = new Bundle();
                b.putInt("result", 1);
                b.putString("tips", "注销成功");
                listener.onSuccess(b);
            } else {
                // A missing error_code or error_msg throws here and is reported as onError 2001
                // instead of onFailed.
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
