/*
 * Activation button on the account-login page. When validateActivateCode returns false, no
 * activation is requested and this listener shows nothing.
 */
package com.obratix.android.activity;

import android.view.View;

class LoginActivateClickListener implements View.OnClickListener
{

	final Login_RegActivity activity;

	LoginActivateClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Activates only with a valid code, passing 2001, the same value as
		// OneClickActivateClickListener.
		if (activity.validateActivateCode())
		{
			activity.doActivate(2001);
		}
	}
}
