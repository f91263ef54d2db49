/*
 * Runs registration on a worker thread. Without a network it shows the no-network dialog, which
 * reports to the same listener. Otherwise it blocks on ActivityLauncher.waitForRegister and maps
 * the JSON reply to one callback. Result 1 gives onSuccess, other results give onFailed with
 * error_code and error_msg, and an empty reply or bad JSON gives onError with code 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    RegisterTask(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 检查网络状况
        if (!SdkRegistry.utils
                .isConnectingToInternet(sdk.activity)) {
            // 网络未连接，弹出提示对话框
            sdk.showNetworkErrorDialog(listener);
            return;
        }
        String responseText = new ActivityLauncher(sdk.activity)
                .waitForRegister();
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
                // Unlike the other tasks' Bundles, result here is a string holding the whole raw
                // reply rather than the int 1, so callers must read it with getString and parse it
                // themselves.
                b.putString("result", responseText);
                listener.onSuccess(b);
            } else {
                listener.onFailed(new ObraTixError(responseJson
                        .getInt("error_code"),
                        responseJson.getString("error_msg")));
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            listener.onError(new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
        }

    }
}
