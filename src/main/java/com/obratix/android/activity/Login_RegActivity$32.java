package com.obratix.android.activity;

import android.view.View;

class Login_RegActivity$32 implements View.OnClickListener
{

	final Login_RegActivity activity;

	Login_RegActivity$32(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Activates only with a valid code, passing 2001, the same value as $34.
		if (activity.validateActivateCode())
		{
			activity.doActivate(2001);
		}
	}
}
