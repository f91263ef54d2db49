/*
 * Click handler for the name registration form's clear control; it touches only unameRegEdit,
 * sends nothing and keeps no state beyond the activity reference.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 清除输入
 */
class UsernameRegisterClearListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	UsernameRegisterClearListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Clears the registration username field by setting empty text, not null.
	 */
	public void onClick(View view)
	{
		activity.unameRegEdit.setText("");
	}
}
