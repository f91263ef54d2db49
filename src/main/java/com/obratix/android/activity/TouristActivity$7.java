package com.obratix.android.activity;

import android.view.View;

/**
 * Upgrade from pay. State 102 makes a successful bind log in and continue payment.
 */
class TouristActivity$7 implements View.OnClickListener {
    final TouristActivity activity;

    TouristActivity$7(TouristActivity activity2) {
        activity = activity2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.showBindPage();
    }
}
