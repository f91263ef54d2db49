package com.obratix.android.activity;

import android.view.View;

/**
 * 显示用户注册协议
 */
class Login_RegActivity$4 implements View.OnClickListener
{

	final Login_RegActivity activity;

	Login_RegActivity$4(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		activity.showAgreement();
	}
}
