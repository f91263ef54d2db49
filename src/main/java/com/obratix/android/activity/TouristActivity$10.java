package com.obratix.android.activity;

import android.view.View;

/**
 * Clears only the bind panel's verification code field.
 */
class TouristActivity$10 implements View.OnClickListener {
    final TouristActivity activity;

    TouristActivity$10(TouristActivity activity2) {
        activity = activity2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.captchaBindEdit.setText("");
    }
}
