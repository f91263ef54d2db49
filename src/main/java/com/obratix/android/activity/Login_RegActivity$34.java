package com.obratix.android.activity;

import android.view.View;

class Login_RegActivity$34 implements View.OnClickListener
{

	final Login_RegActivity activity;

	Login_RegActivity$34(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Identical to $32: passes 2001 once the activation code validates.
		if (activity.validateActivateCode())
		{
			activity.doActivate(2001);
		}
	}
}
