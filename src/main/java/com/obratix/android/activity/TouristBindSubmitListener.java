/*
 * Submit handler for the guest bind panel. Validation reads usernameEdit, captchaBindEdit and
 * passwordEdit, and submitBindRequest then starts the request.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputValidator;

/**
 * Submits the bind only when InputValidator accepts all three fields and the agreement box is
 * checked.
 */
class TouristBindSubmitListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristBindSubmitListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The checkbox state fills the argument that the reset form always passes as true, so an
        // unchecked box fails validation.
        if (InputValidator.isRegisterInputValid(this.activity.activityContext, this.activity.usernameEdit, this.activity.captchaBindEdit, this.activity.passwordEdit, this.activity.agreementCheckBox.isChecked())) {
            this.activity.submitBindRequest();
        }
    }
}
