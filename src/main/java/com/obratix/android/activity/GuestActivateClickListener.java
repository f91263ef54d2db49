/*
 * Activation button for the guest flow. When validateActivateCode fails, no request is sent and
 * this listener shows nothing itself.
 */
package com.obratix.android.activity;

import android.view.View;

class GuestActivateClickListener implements View.OnClickListener
{

	final Login_RegActivity activity;

	GuestActivateClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Same as LoginActivateClickListener, but passes 2002 to doActivate after
		// validation.
		if (activity.validateActivateCode())
		{
			activity.doActivate(2002);
		}
	}
}
