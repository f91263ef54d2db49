/*
 * Click handler on the tourist screen's pay page that only calls showBindPage; it keeps no state
 * of its own besides the activity reference.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Upgrade from pay. State 102 makes a successful bind log in and continue payment.
 */
class TouristPayUpgradeListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristPayUpgradeListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.showBindPage();
    }
}
