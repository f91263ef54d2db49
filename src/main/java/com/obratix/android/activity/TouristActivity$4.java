package com.obratix.android.activity;

import android.view.View;

/**
 * The title back button follows the same state rules as the back key.
 */
class TouristActivity$4 implements View.OnClickListener {
    final TouristActivity activity;

    TouristActivity$4(TouristActivity activity2) {
        activity = activity2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
