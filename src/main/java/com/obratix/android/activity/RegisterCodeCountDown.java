/*
 * Drives the resend countdown on obtainCaptchaButton. Each tick shows the whole seconds left and
 * keeps the button unclickable; finish makes it clickable again and restores its label. Both
 * callbacks do nothing while the button is null.
 */
package com.obratix.android.activity;

import com.obratix.android.utils.CountDownHelper;

class RegisterCodeCountDown extends CountDownHelper
{

	final Login_RegActivity activity;

	RegisterCodeCountDown(Login_RegActivity login_regactivity)
	{
		super();
		activity = login_regactivity;
	}

	public void onFinish()
	{
		if (activity.obtainCaptchaButton != null)
		{
			activity.obtainCaptchaButton.setClickable(true);
			activity.obtainCaptchaButton.setText("\u83B7\u53D6");
		}
	}

	/**
	 * Integer division truncates, so 59999 ms remaining shows 59. Clicks stay blocked until
	 * onFinish re-enables the button.
	 */
	public void onTick(long l)
	{
		if (activity.obtainCaptchaButton != null)
		{
			activity.obtainCaptchaButton.setText("" + l / 1000L);
			activity.obtainCaptchaButton.setClickable(false);
		}
	}
}
