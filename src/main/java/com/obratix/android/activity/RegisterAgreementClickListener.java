/*
 * Agreement link on the register page; it calls the same showAgreement as AgreementClickListener.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 显示用户注册协议
 */
class RegisterAgreementClickListener implements View.OnClickListener
{

	final Login_RegActivity activity;

	RegisterAgreementClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		activity.showAgreement();
	}
}
