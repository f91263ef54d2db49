package com.obratix.android.activity;

import android.view.View;

class Login_RegActivity$36 implements View.OnClickListener
{

	final Login_RegActivity activity;

	Login_RegActivity$36(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Counterpart of $35: passes 2002 to requestBiliAuthCode without validating.
	 */
	public void onClick(View view)
	{
		activity.requestBiliAuthCode(2002);
	}
}
