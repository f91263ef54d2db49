/*
 * Click handler for the enter game button. It calls onBackPressed directly, so its result follows
 * whatever the activity does on back.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Enter game works like back on the welcome panel: it finishes with the guest login.
 */
class TouristEnterGameListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristEnterGameListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
