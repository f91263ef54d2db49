/*
 * Activation button of the one-click page. Nothing is requested until validateActivateCode passes,
 * and this listener shows no message itself.
 */
package com.obratix.android.activity;

import android.view.View;

class OneClickActivateClickListener implements View.OnClickListener
{

	final Login_RegActivity activity;

	OneClickActivateClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Identical to LoginActivateClickListener: passes 2001 once the activation code
		// validates.
		if (activity.validateActivateCode())
		{
			activity.doActivate(2001);
		}
	}
}
