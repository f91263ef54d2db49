/*
 * Clear button for the login username. The field is set to an empty string rather than null, so
 * later getText reads still work.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 登录界面，清空用户名
 */
class LoginUsernameClearListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	LoginUsernameClearListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Clears only the login username field; the password field is left as is.
	 */
	public void onClick(View view)
	{
		activity.usernameEdit.setText("");
	}
}
