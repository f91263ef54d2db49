/*
 * Click handler bound to one Login_RegActivity; the tapped view is ignored and the click only
 * delegates to showAgreement.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 显示用户协议
 */
class AgreementClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	AgreementClickListener(Login_RegActivity login_regactivity)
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
