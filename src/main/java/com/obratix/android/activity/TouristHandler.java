/*
 * Handler for TouristActivity that turns captcha task messages into page changes on the thread of
 * the Looper it is bound to.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Messages posted by the captcha task: 1001 opens the picture captcha and 1002 returns to bind.
 * Every other code is ignored.
 */
class TouristHandler extends Handler {
    private TouristActivity activity;

    /**
     * The cast requires a TouristActivity; any other Activity makes the constructor throw
     * ClassCastException.
     */
    public TouristHandler(Activity activity) {
        this.activity = (TouristActivity) activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (activity != null) {
            switch (message.what) {
                // Falls through into default, whose return ends the call after showCaptchaPage.
                case 1001:
                    activity.showCaptchaPage();
                default:
                    return;
                case 1002:
                    activity.showBindPage();
                    return;
            }
        }
    }
}
