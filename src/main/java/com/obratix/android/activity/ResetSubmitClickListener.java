/*
 * Submit handler for the reset form. The last validation argument is fixed to true; in the same
 * slot, the tourist bind form passes its agreement checkbox state.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputValidator;

class ResetSubmitClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	ResetSubmitClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// The reset is sent only when the username, captcha and new password fields all pass
		// InputValidator.
		if (InputValidator.isRegisterInputValid(activity.context, activity.resetUsernameEdit, activity.resetCaptchaEdit, activity.resetPasswordEdit, true))
		{
			activity.doResetPassword();
		}
	}
}
