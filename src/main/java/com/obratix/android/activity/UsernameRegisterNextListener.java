/*
 * Next button of the name registration form: validateUnameInput decides whether any request is
 * sent, and on false this handler does nothing more.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 用户名/手机号码输入页面“下一步”按钮
 */
class UsernameRegisterNextListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	UsernameRegisterNextListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Registers only when validation passes, with an empty captcha; UsernameRegisterCaptchaListener
		// passes the typed code instead.
		if (activity.validateUnameInput())
		{
			activity.loginWithPassword("");
		}
	}
}
