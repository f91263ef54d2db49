/*
 * Focus listener on the password field of TouristActivity; its only effect is on the two clear
 * buttons.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * When the password field loses focus, the username and code clear buttons are hidden.
 */
class TouristPasswordFocusListener implements View.OnFocusChangeListener {
    final TouristActivity activity;

    TouristPasswordFocusListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus changes nothing here, so this listener never shows the hidden buttons
        // again.
        if (!hasFocus) {
            activity.usernameDelButton.setVisibility(View.GONE);
            activity.captchaDelButton.setVisibility(View.GONE);
        }
    }
}
