package com.obratix.android.activity;

import android.view.View;

class Login_RegActivity$33 implements View.OnClickListener
{

	final Login_RegActivity activity;

	Login_RegActivity$33(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Same as $32, but passes 2002 to doActivate after validation.
		if (activity.validateActivateCode())
		{
			activity.doActivate(2002);
		}
	}
}
