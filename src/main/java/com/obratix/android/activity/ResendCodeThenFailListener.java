/*
 * Resend button handler: every tap calls requestBiliAuthCode with 2002 and reads no input from the
 * form or the view.
 */
package com.obratix.android.activity;

import android.view.View;

class ResendCodeThenFailListener implements View.OnClickListener
{

	final Login_RegActivity activity;

	ResendCodeThenFailListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Counterpart of ResendCodeThenFinishListener: passes 2002 to requestBiliAuthCode without
	 * validating.
	 */
	public void onClick(View view)
	{
		activity.requestBiliAuthCode(2002);
	}
}
