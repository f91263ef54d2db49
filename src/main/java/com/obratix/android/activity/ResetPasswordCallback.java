/*
 * Task callback for the password reset request. Only onSuccess is overridden, so failure and
 * finish handling come unchanged from SimpleTaskCallBackListener.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

/**
 * 完成重置密码
 */
class ResetPasswordCallback extends SimpleTaskCallBackListener
{
	/**
	 * This activity receives the switch back to the login view, and its context hosts the success
	 * toast.
	 */
	final Login_RegActivity activity;

	ResetPasswordCallback(Login_RegActivity login_regactivity, Context context)
	{
		super(context);
		activity = login_regactivity;
	}

	/**
	 * Only a true result switches to login and shows a toast. False, or a missing key read as
	 * false, leaves the page unchanged.
	 */
	public void onSuccess(Bundle bundle)
	{
		if (bundle.getBoolean("result"))
		{
			activity.switchToLogin();
			ToastUtils.showShortToast(activity.context, "\u4FEE\u6539\u6210\u529F");
		}
	}
}
