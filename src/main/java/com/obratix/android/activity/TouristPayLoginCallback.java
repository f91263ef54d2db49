/*
 * Handles the login that TouristBindCallback starts in the pay-bind state. It reaches the
 * activity, username and password through that callback. On success the session is saved with the
 * new credentials before payment is reopened; on failure the payment is cancelled.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.DataCollector;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.PaymentHelper;
import com.obratix.android.utils.ToastUtils;

/**
 * Login after an upgrade started from the pay panel. On success the saved account reopens payment
 * with the original extras, and that screen then gives the result. A null auth does nothing and
 * the screen stays open.
 */
class TouristPayLoginCallback extends SimpleTaskCallBackListener {
    /**
     * Supplies the activity, username and password used by both result methods.
     */
    final TouristBindCallback bindListener;

    TouristPayLoginCallback(TouristBindCallback bindListener, Context context) {
        super(context);
        this.bindListener = bindListener;
    }

    @Override
    public void onFailed(Bundle bundle) {
        // A missing e_code becomes -1, and the code is appended to the toast text and sent in the
        // report.
        int errorCode = bundle.getInt("e_code", -1);
        bundle.getString("message");
        ToastUtils.showShortToast(bindListener.activity.activityContext, "退出游戏重新登录" + errorCode);
        bindListener.activity.dataCollector = new DataCollector(bindListener.activity.activityContext, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, "", SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
        bindListener.activity.dataCollector.reportLogin(1, bindListener.username, errorCode);
        // On failure the caller gets the cancel result, after a toast and a login-failure report
        // built from SdkConfig.
        bindListener.activity.cancelPayment();
    }

    @Override
    public void onSuccess(Bundle bundle) {
        ObraTixAuth obraTixAuth = (ObraTixAuth) bundle.getParcelable("auth");
        if (obraTixAuth != null) {
            // saveLoginInfo and saveSession both run before the payment screen starts. The saved
            // user carries only the username and password.
            SdkRegistry.sdkManager.saveLoginInfo(obraTixAuth, bindListener.username, bindListener.password);
            UserParcelable userParcelable = new UserParcelable();
            userParcelable.username = bindListener.username;
            userParcelable.password = bindListener.password;
            SdkRegistry.sdkManager.saveSession(userParcelable, obraTixAuth);
            PaymentHelper.startPaymentActivity(bindListener.activity, bindListener.activity.extras);
            // This screen closes after payment is started, so the payment screen takes its place.
            bindListener.activity.finish();
        }
    }
}
