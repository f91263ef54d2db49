/*
 * Click handler for the get-code button on the bind panel. It validates usernameEdit as a phone
 * number before requesting a code.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputValidator;

/**
 * A first request with empty captcha values. The button stays disabled until the task's
 * onPostExecute enables it again, which blocks repeat sends.
 */
class TouristObtainCaptchaListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristObtainCaptchaListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (InputValidator.isPhoneValid(activity.activityContext, activity.usernameEdit)) {
            activity.requestCaptcha(activity.usernameEdit, "", "");
            // The button is disabled only after a valid number has started the request; an invalid
            // number leaves it clickable.
            activity.obtainCaptchaButton.setClickable(false);
        }
    }
}
