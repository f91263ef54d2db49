/*
 * Button that switches to the phone registration page; it ignores the tapped view and reads no
 * field.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 手机快速注册
 */
class PhoneRegisterClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	PhoneRegisterClickListener(Login_RegActivity login_regactivity)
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
