/*
 * Opens the activity's areaPicker. That field must already be set when the tap happens, because it
 * is used without a null check.
 */
package com.obratix.android.activity;

import android.view.View;

/**
 * 选择地区
 */
class AreaPickerClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	AreaPickerClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	/**
	 * Opens the area picker that the activity has already built.
	 */
	public void onClick(View view)
	{
		activity.areaPicker.show();
	}
}
