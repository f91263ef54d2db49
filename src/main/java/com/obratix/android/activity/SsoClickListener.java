/*
 * Click handler that holds Login_RegActivity so a tap can start its sign-on; it keeps no state of
 * its own.
 */
package com.obratix.android.activity;

import android.view.View;

class SsoClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	SsoClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Hands off to the activity's single sign-on flow and does nothing else.
	 */
	public void onClick(View view)
	{
		activity.startBiliSso();
	}
}
