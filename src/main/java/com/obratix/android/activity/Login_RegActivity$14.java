package com.obratix.android.activity;

import android.view.View;

/**
 * 用户名/手机号码输入页面“下一步”按钮
 */
class Login_RegActivity$14 implements View.OnClickListener
{
	final Login_RegActivity activity;

	Login_RegActivity$14(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Registers only when validation passes, with an empty captcha; $28 passes the typed code
		// instead.
		if (activity.validateUnameInput())
		{
			activity.loginWithPassword("");
		}
	}
}
