package com.obratix.android.activity;

import android.view.View;

/**
 * 快速注册获取验证码
 */
class Login_RegActivity$20 implements View.OnClickListener
{
	final Login_RegActivity activity;

	Login_RegActivity$20(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// An empty captcha requests the code with no image captcha; $31 passes a typed one.
		activity.startTouristLogin("");
	}
}
