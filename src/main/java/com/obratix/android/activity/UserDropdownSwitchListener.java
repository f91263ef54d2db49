/*
 * Connects a SwitchImg's status changes to the login activity's history dropdown, calling
 * showUserDropdown or dismissUserDropdown; the listener holds only the activity reference.
 */
package com.obratix.android.activity;

import com.obratix.android.widget.SwitchImg;

/**
 * 历史用户下拉列表
 */
class UserDropdownSwitchListener implements SwitchImg.OnStatusChangeListener
{
	final Login_RegActivity activity;

	UserDropdownSwitchListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Maps SHOW to opening the dropdown and HIDE to closing it. Any other status value is ignored.
	 */
	public void onStatusChange(int i)
	{
		if (i == SwitchImg.SHOW)
		{
			activity.showUserDropdown();
			return;
		}
		if (i == SwitchImg.HIDE)
		{
			activity.dismissUserDropdown();
			return;
		} else
		{
			return;
		}
	}
}
