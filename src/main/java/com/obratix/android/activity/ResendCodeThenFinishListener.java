/*
 * Resend button handler for the 2001 path. Every tap sends a new request at once, with no debounce
 * or countdown in this class.
 */
package com.obratix.android.activity;

import android.view.View;

class ResendCodeThenFinishListener implements View.OnClickListener
{

	final Login_RegActivity activity;

	ResendCodeThenFinishListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Does no input check here and passes 2001; ResendCodeThenFailListener passes 2002
	 * instead.
	 */
	public void onClick(View view)
	{
		activity.requestBiliAuthCode(2001);
	}
}
