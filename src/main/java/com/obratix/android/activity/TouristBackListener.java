/*
 * Routes the title bar back button through TouristActivity.onBackPressed, so whatever back
 * handling the activity defines applies here too.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * The title back button follows the same state rules as the back key.
 */
class TouristBackListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristBackListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
