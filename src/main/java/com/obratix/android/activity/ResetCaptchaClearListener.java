/*
 * Clear button for resetCaptchaEdit on the reset-password page; it empties the field and does not
 * hide any clear button.
 */
package com.obratix.android.activity;

import android.view.View;

class ResetCaptchaClearListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	ResetCaptchaClearListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Clears only the reset captcha field; the other reset fields are left alone.
	 */
	public void onClick(View view)
	{
		activity.resetCaptchaEdit.setText("");
	}
}
