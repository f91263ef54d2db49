/*
 * Click handler that empties captchaBindEdit and leaves the username, password and picture captcha
 * fields as they are.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Clears only the bind panel's verification code field.
 */
class TouristCaptchaClearListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristCaptchaClearListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.captchaBindEdit.setText("");
    }
}
