/*
 * Shows the chosen country's name in the area label after the country-code request succeeds,
 * reading the static CountryCodes list and currentIndex.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.cache.ResultInfo;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.CountryCodes;

/**
 * 获取区号
 */
class CountryCodesCallback extends SimpleTaskCallBackListener
{
	final Login_RegActivity activity;

	CountryCodesCallback(Login_RegActivity login_regactivity, Context context)
	{
		super(context);
		activity = login_regactivity;
	}

	/**
	 * These empty overrides replace the base handlers, so none of the base class's start, finish
	 * or failure handling runs, and the label keeps its old text.
	 */
	public void onFailed(Bundle bundle)
	{
	}

	public void onFinish()
	{
	}

	public void onStart()
	{
	}

	/**
	 * Start, finish and failure do nothing. On success, the label shows the message of the country
	 * at CountryCodes.currentIndex.
	 */
	public void onSuccess(Bundle bundle)
	{
		// currentIndex must be a valid index into countries; an empty list throws here.
		activity.areaNameText.setText(((ResultInfo)CountryCodes.countries.get(CountryCodes.currentIndex)).getMessage());
	}
}
