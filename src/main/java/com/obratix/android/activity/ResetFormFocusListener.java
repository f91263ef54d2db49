/*
 * Focus handler for the reset-password form that hides its two clear buttons when focus leaves.
 * Unlike the register form, it never scrolls.
 */
package com.obratix.android.activity;

import android.view.View;

class ResetFormFocusListener implements View.OnFocusChangeListener
{
	final Login_RegActivity activity;

	ResetFormFocusListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * On losing focus, hides both reset clear buttons; gaining focus changes nothing here.
	 */
	public void onFocusChange(View view, boolean flag)
	{
		if (!flag)
		{
			activity.resetUsernameDel.setVisibility(View.GONE);
			activity.resetCaptchaDel.setVisibility(View.GONE);
		}
	}
}
