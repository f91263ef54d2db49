/*
 * Holds the TouristActivity and forwards every click to it, whichever view was tapped, keeping no
 * state of its own.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * The agreement link in the checkbox row goes to showAgreement.
 */
class TouristAgreementListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristAgreementListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showAgreement();
    }
}
