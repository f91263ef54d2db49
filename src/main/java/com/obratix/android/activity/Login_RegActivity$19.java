package com.obratix.android.activity;

import android.view.View;

/**
 * 手机快速注册
 */
class Login_RegActivity$19 implements View.OnClickListener
{
	final Login_RegActivity activity;

	Login_RegActivity$19(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Switches to phone registration without checking any input first.
	 */
	public void onClick(View view)
	{
		activity.showPhoneRegister();
	}
}
