package com.obratix.android.activity;

import android.view.View;

/**
 * 清除输入
 */
class Login_RegActivity$12 implements View.OnClickListener
{
	final Login_RegActivity activity;

	Login_RegActivity$12(Login_RegActivity login_regactivity)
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
