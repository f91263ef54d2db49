package com.obratix.android.activity;

import android.view.View;

/**
 * 登录
 */
class Login_RegActivity$18 implements View.OnClickListener
{
	final Login_RegActivity activity;

	Login_RegActivity$18(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// The login request is sent only when validateLoginInput passes; otherwise nothing
		// happens.
		if (activity.validateLoginInput())
		{
			activity.doLogin();
		}
	}
}
