package com.obratix.android.activity;

import android.view.View;

class Login_RegActivity$35 implements View.OnClickListener
{

	final Login_RegActivity activity;

	Login_RegActivity$35(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Does no input check here and passes 2001; $36 passes 2002 instead.
	 */
	public void onClick(View view)
	{
		activity.requestBiliAuthCode(2001);
	}
}
