/*
 * Completes the guest-to-account bind for TouristActivity. It keeps the submitted username and
 * password so they can be reported, passed to the bind result screen, or used for a fresh login in
 * the pay flow. In the pay state, TouristPayLoginCallback takes over and reads the activity,
 * username and password through this object.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.DataCollector;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.ToastUtils;

/**
 * Callback for the bind request. On failure it shows the server message and reports the register
 * failure, with -1 when e_code is missing. On success clearSession always runs; after that,
 * only states 1 and 102 do anything more.
 */
class TouristBindCallback extends SimpleTaskCallBackListener {
    final TouristActivity activity;
    final String password;
    final String username;

    TouristBindCallback(TouristActivity activity, Context context, String username, String password) {
        super(context);
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onFailed(Bundle bundle) {
        int errorCode = bundle.getInt("e_code", -1);
        ToastUtils.showShortToast(activity.activityContext, bundle.getString("message"));
        // Each report uses a new DataCollector, which replaces the activity's previous one.
        activity.dataCollector = new DataCollector(activity.activityContext);
        activity.dataCollector.reportRegister(1, username, errorCode);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // Runs before the state checks, so the session is cleared even when pageState matches
        // neither state.
        SdkRegistry.sdkManager.clearSession();
        // From the welcome flow, the screen opens the bind result for the same callingPid with the
        // new credentials and closes.
        if (activity.pageState == activity.stateBind) {
            activity.dataCollector = new DataCollector(activity.activityContext);
            activity.dataCollector.reportRegister(0, username, 0);
            ToastUtils.showShortToast(activity.activityContext, "升级成功");
            new ActivityLauncher((Activity) activity.activityContext).showTouristBind(activity.callingPid, username, password);
            activity.finish();
        } else if (activity.pageState == activity.statePayBind) {
            // In the pay-bind state the user logs in again with the new credentials. This callback
            // is passed along so the login result can reopen payment.
            SdkRegistry.accountTaskManager.login(username, password, "", "", new TouristPayLoginCallback(this, activity.activityContext));
        }
    }
}
