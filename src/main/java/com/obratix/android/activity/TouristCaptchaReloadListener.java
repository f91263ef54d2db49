/*
 * Loads a new picture captcha into the activity's captchaImage. It overrides click from
 * DebouncedClickListener instead of onClick, so the base class decides which taps get through.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.DebouncedClickListener;

/**
 * Reloads the picture captcha. It also runs from performClick in showCaptchaPage, and debouncing
 * stops rapid repeat loads.
 */
class TouristCaptchaReloadListener extends DebouncedClickListener {
    final TouristActivity activity;

    TouristCaptchaReloadListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // com.obratix.android.utils.DebouncedClickListener
    public void click(View view) {
        activity.doGetCaptcha(activity.captchaImage);
    }
}
