/*
 * Logs the user out on a worker thread by blocking on ActivityLauncher.waitForLogout and mapping
 * the JSON reply to one callback. Result 1 gives onSuccess with a Bundle holding result 1 and a
 * tips message. Other results give onFailed with error_code and error_msg. An empty reply or a
 * JSON error gives onError with code 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    LogoutTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseText = new ActivityLauncher(sdk.activity)
                .waitForLogout();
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
                // The tips text is a constant in the SDK, not a value taken from the server reply.
                b.putString("tips", "注销成功");
                listener.onSuccess(b);
            } else {
                // A failure reply missing error_code or error_msg throws here and is reported
                // through onError instead.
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
