/*
 * Click handler that only calls show on areaPopup, a field of TouristActivity; it keeps no state
 * of its own.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Opens the area picker whose code is sent with the requests.
 */
class TouristAreaPickerListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristAreaPickerListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.areaPopup.show();
    }
}
