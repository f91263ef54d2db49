/*
 * Guest quick-login button: a tap starts the guest login at once, reading no form field and
 * ignoring the tapped view.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 快速注册获取验证码
 */
class GuestLoginClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	GuestLoginClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// An empty captcha requests the code with no image captcha; GuestCaptchaListener passes a
		// typed one.
		activity.startTouristLogin("");
	}
}
