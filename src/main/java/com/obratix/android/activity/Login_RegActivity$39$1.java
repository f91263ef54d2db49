package com.obratix.android.activity;

class Login_RegActivity$39$1
	implements Runnable
{

	final Login_RegActivity$39 parent;

	Login_RegActivity$39$1(Login_RegActivity$39 callback)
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
