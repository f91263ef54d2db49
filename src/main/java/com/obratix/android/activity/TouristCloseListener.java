/*
 * Click handler for the close button. All the behaviour, including which states it acts in, is in
 * TouristActivity.cancelPayment.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * Close cancels the payment, and does nothing outside states 2 and 102.
 */
class TouristCloseListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristCloseListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.cancelPayment();
    }
}
