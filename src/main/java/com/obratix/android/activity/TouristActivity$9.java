package com.obratix.android.activity;

import android.view.View;

/**
 * Clears only the bind panel's username field.
 */
class TouristActivity$9 implements View.OnClickListener {
    final TouristActivity activity;

    TouristActivity$9(TouristActivity activity2) {
        activity = activity2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.usernameEdit.setText("");
    }
}
