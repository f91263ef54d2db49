/*
 * Click handler on the welcome page; it shares showBindPage with the pay page's upgrade button and
 * adds no state or checks of its own.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Upgrade from welcome; showBindPage moves pageState from 0 to 1.
 */
class TouristWelcomeUpgradeListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristWelcomeUpgradeListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.showBindPage();
    }
}
