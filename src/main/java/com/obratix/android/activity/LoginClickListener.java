/*
 * Login button handler. Validation and the request both live in the activity; this class only
 * calls them in order.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 登录
 */
class LoginClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	LoginClickListener(Login_RegActivity login_regactivity)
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
