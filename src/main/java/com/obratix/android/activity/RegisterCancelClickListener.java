/*
 * Cancels registration by finishing the activity through finishWithResult, with a result of -1, an
 * error message and an error code.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

/**
 * 取消注册并退出
 */
class RegisterCancelClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	RegisterCancelClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Builds the registration cancel result with code 6001, the same as the login cancel. A
		// failed put is only logged before finishing.
		JSONObject jsonobject = new JSONObject();
		try
		{
			// These puts use non-null keys and finite numbers, so the catch only satisfies the
			// checked JSONException.
			jsonobject.put("result", -1);
			jsonobject.put("error_msg", "\u7528\u6237\u53D6\u6D88\u6CE8\u518C");
			jsonobject.put("error_code", 6001);
		} catch (Exception exception)
		{
			LogUtils.printExceptionStackTrace(exception);
		}
		activity.finishWithResult(jsonobject);
	}
}
