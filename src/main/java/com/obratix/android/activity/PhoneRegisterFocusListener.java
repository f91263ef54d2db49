/*
 * Handles focus changes on the register form using regScroll and the two register clear buttons.
 * Because the focused view is ignored, one instance can serve several fields.
 */
package com.obratix.android.activity;

import android.view.View;

class PhoneRegisterFocusListener implements View.OnFocusChangeListener
{

	final Login_RegActivity activity;

	PhoneRegisterFocusListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Losing focus hides both register clear buttons; gaining focus smoothly scrolls the form to y
	 * = 200 pixels.
	 */
	public void onFocusChange(View view, boolean flag)
	{
		if (!flag)
		{
			activity.regUsernameDelButton.setVisibility(View.GONE);
			activity.regCaptchaDelButton.setVisibility(View.GONE);
		} else
		{
			// The scroll target is fixed and does not depend on the focused view's position.
			activity.regScroll.smoothScrollTo(0, 200);
		}
	}
}
