/*
 * Places an order on a worker thread. After a connectivity check it calls PaymentHelper.pay with
 * the stored order fields and turns the JSON reply into an OrderCallbackListener call tagged with
 * orderTag. Without a network it shows the no-network dialog, whose outcome reaches the listener
 * through PayCallbackAdapter. Result 1 gives onSuccess with bs_trade_no, other results give
 * onFailed with error_code and error_msg, and an empty reply or bad JSON gives onError 2001.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.PaymentHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PayTask2 extends Thread {
    final ObraTix sdk;
    final int uid;
    final String username;
    final String role;
    final String zoneId;
    final int amount;
    final int gameMoney;
    /**
     * orderTag is passed as the first argument of every listener callback, so the game can match
     * each reply to the order it placed.
     */
    final String orderTag;
    final String productName;
    final String productDesc;
    final String notifyExtra;
    final OrderCallbackListener listener;

    PayTask2(ObraTix sdk, int uid, String username, String role, String zoneId, int amount, int gameMoney, String orderTag, String productName, String productDesc, String notifyExtra, OrderCallbackListener listener) {
        this.sdk = sdk;
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.amount = amount;
        this.gameMoney = gameMoney;
        this.orderTag = orderTag;
        this.productName = productName;
        this.productDesc = productDesc;
        this.notifyExtra = notifyExtra;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Logs the uid, username and role before any check.
        LogUtils.d("-------------------->" + uid + " " + username + " "
                + role);
        // 检查网络状况
        if (!SdkRegistry.utils
                .isConnectingToInternet(sdk.activity)) {
            // 网络未连接，弹出提示对话框
            sdk.showNetworkErrorDialog(new PayCallbackAdapter(this));
            // Returning here leaves the outcome to the dialog; the listener hears about it only
            // when the user confirms or cancels.
            return;
        }
        PaymentHelper paymentHelper = new PaymentHelper(
                sdk.activity);
        // PaymentHelper.pay blocks this thread until it has a reply, which is why the task runs
        // off the caller's thread.
        String responseText = paymentHelper.pay(uid, username,
                role, zoneId, amount, gameMoney, orderTag,
                productName, productDesc, notifyExtra);
        if (responseText == null
                || responseText.equalsIgnoreCase("")) {
            listener.onError(orderTag, new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(responseText);
            if (1 == responseJson.getInt("result")) {
                // getString throws if bs_trade_no is missing, so an otherwise successful result
                // then ends in onError 2001.
                String tradeNo = responseJson
                        .getString("bs_trade_no");
                listener.onSuccess(orderTag, tradeNo);
            } else {
                listener.onFailed(orderTag, new ObraTixError(
                        responseJson.getInt("error_code"),
                        responseJson.getString("error_msg")));
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            listener.onError(orderTag, new ObraTixError(
                    2001,
                    "服务器返回数据异常"));
        }
    }
}
