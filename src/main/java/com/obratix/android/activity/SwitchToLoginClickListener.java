/*
 * Click handler that swaps the visible panels on Login_RegActivity, then leaves the rest of the
 * switch to switchToLogin.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 切换到登录界面
 */
class SwitchToLoginClickListener implements View.OnClickListener
{
	/**
	 * Owns both layouts and switchToLogin.
	 */
	final Login_RegActivity activity;

	SwitchToLoginClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Hide the one-click layout before showing login, so only one panel is visible.
		activity.oneClickLayout.setVisibility(View.GONE);
		activity.loginLayout.setVisibility(View.VISIBLE);
		activity.switchToLogin();
	}
}
