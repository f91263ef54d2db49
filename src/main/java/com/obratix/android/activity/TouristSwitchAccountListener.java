/*
 * Click handler on the tourist screen that hands the session over to the regular login flow; the
 * three calls run in this order on the main thread.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.view.View;

import com.obratix.android.SdkRegistry;
import com.obratix.android.helper.ActivityLauncher;

/**
 * Switch account: logs out, then opens login for the same callingPid so the caller still gets a
 * result, then closes this screen.
 */
class TouristSwitchAccountListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristSwitchAccountListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SdkRegistry.utils.loginout(activity.activityContext);
        new ActivityLauncher((Activity) activity.activityContext).showLogin(activity.callingPid);
        // Finishing last keeps activityContext a live Activity while ActivityLauncher starts the
        // login screen.
        activity.finish();
    }
}
