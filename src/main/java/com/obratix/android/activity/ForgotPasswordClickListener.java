/*
 * Switches the activity to the reset-password page; LoginHandler reaches the same page for message
 * 1002.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 忘记密码页面
 */
class ForgotPasswordClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	ForgotPasswordClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Opens the reset-password page without validating any input.
	 */
	public void onClick(View view)
	{
		activity.showResetPassword();
	}
}
