/*
 * Click handler that sets usernameEdit's text to empty; it sends no request, changes no page and
 * holds only the activity reference.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Clears only the bind panel's username field.
 */
class TouristUsernameClearListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristUsernameClearListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.usernameEdit.setText("");
    }
}
