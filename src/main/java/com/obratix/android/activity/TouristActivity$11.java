package com.obratix.android.activity;

import android.view.View;

/**
 * The agreement link in the checkbox row goes to showAgreement.
 */
class TouristActivity$11 implements View.OnClickListener {
    final TouristActivity activity;

    TouristActivity$11(TouristActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showAgreement();
    }
}
