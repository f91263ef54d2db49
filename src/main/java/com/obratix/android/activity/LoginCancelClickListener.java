/*
 * Cancels the login page by finishing with a failure result: result -1, an error message and an
 * error code, handed to finishWithResult for the caller.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

/**
 * 登录界面退出
 */
class LoginCancelClickListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	LoginCancelClickListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Builds the cancel result for the caller with error code 6001, the same code as the
		// register cancel. A failed put is only logged, and the result is still returned.
		JSONObject jsonobject = new JSONObject();
		try
		{
			// These puts use non-null keys and finite numbers, so the catch only satisfies the
			// checked JSONException.
			jsonobject.put("result", -1);
			jsonobject.put("error_msg", "\u7528\u6237\u53D6\u6D88\u767B\u5F55");
			jsonobject.put("error_code", 6001);
		} catch (Exception exception)
		{
			LogUtils.printExceptionStackTrace(exception);
		}
		activity.finishWithResult(jsonobject);
	}
}
