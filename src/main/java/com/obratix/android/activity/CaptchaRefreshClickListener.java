/*
 * Overrides click instead of onClick. The refreshed image always goes into the activity's
 * captchaImage, whichever view was tapped.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.DebouncedClickListener;

class CaptchaRefreshClickListener extends DebouncedClickListener
{
	final Login_RegActivity activity;

	CaptchaRefreshClickListener(Login_RegActivity login_regactivity)
	{
		super();
		activity = login_regactivity;
	}

	/**
	 * Reloads the captcha into captchaImage; repeated taps are handled by the base listener.
	 */
	public void click(View view)
	{
		activity.doGetCaptcha(activity.captchaImage);
	}
}
