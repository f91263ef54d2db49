package com.obratix.android.activity;

import android.view.View;

/**
 * 显示用户协议
 */
class Login_RegActivity$13 implements View.OnClickListener
{
	final Login_RegActivity activity;

	Login_RegActivity$13(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Does the same as the agreement link on the register page.
	 */
	public void onClick(View view)
	{
		activity.showAgreement();
	}
}
