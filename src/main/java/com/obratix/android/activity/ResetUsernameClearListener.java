/*
 * Clear button handler for the reset form's username field. It keeps only the Login_RegActivity
 * whose field it empties.
 */
package com.obratix.android.activity;

import android.view.View;

class ResetUsernameClearListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	ResetUsernameClearListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Clears the reset username field; the captcha and password fields stay unchanged.
	 */
	public void onClick(View view)
	{
		activity.resetUsernameEdit.setText("");
	}
}
