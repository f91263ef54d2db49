/*
 * Runnable that SendCodeCallback.onFinish posts to the activity's handler. It reaches
 * Login_RegActivity only through that callback.
 */
package com.obratix.android.activity;

class SendCodeButtonsEnabler
	implements Runnable
{

	/**
	 * Used only to reach the callback's activity.
	 */
	final SendCodeCallback parent;

	SendCodeButtonsEnabler(SendCodeCallback callback)
	{
		parent = callback;
	}

	/**
	 * Re-enables both buttons on the handler's thread once the request has finished.
	 */
	public void run()
	{
		parent.activity.obtainCaptchaButton.setClickable(true);
		parent.activity.regNextButton.setClickable(true);
	}
}
