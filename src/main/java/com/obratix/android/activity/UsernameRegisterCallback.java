/*
 * Handles the reply to a user name registration on the login/register screen. Both outcomes first
 * rebuild activity.loginNotifier from SdkConfig and report the attempt: status 1 with the error
 * code on failure, status 0 with code 0 on success. On success the name is also stored through
 * accountStore before the report is sent.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obratix.android.api.DataCollector;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.ToastUtils;

class UsernameRegisterCallback extends SimpleTaskCallBackListener
{

	final Login_RegActivity activity;

	UsernameRegisterCallback(Login_RegActivity login_regactivity, Context context)
	{
		super(context);
		activity = login_regactivity;
	}

	public void onFailed(Bundle bundle)
	{
		// Unlike PhoneRegisterCallback, the base onFailed is not called. The failure is reported
		// first; then -105 goes to the handler as message 1001, and other errors show a toast.
		int i = bundle.getInt("e_code");
		String s = bundle.getString("message");
		// The fourth argument is empty here, whereas onSuccess passes the reply's "result" string.
		activity.loginNotifier = new DataCollector(activity.context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, "", SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
		activity.loginNotifier.reportRegister(1, activity.username, i);
		if (i == -105)
		{
			Message message = new Message();
			message.what = 1001;
			activity.handler.sendMessage(message);
		} else
		{
			ToastUtils.showShortToast(activity.context, s);
		}
	}

	public void onSuccess(Bundle bundle)
	{
		// Same flow as PhoneRegisterCallback, but the reporting string comes from the "result" key
		// instead of "request". Mode 0 refills the login form; any other mode calls showPoint and
		// finishes.
		String s = bundle.getString("result");
		UserParcelable userparcelable = new UserParcelable();
		// Only the name is filled in; the other UserParcelable fields keep their defaults.
		userparcelable.username = activity.username;
		activity.accountStore.saveUser(userparcelable);
		activity.loginNotifier = new DataCollector(activity.context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, s, SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
		activity.loginNotifier.reportRegister(0, activity.username, 0);
		if (activity.mode == 0)
		{
			// Copies activity.username and activity.password into the login fields before
			// switchToLogin, so the login page opens already filled.
			activity.usernameEdit.setText(activity.username);
			activity.loginPasswordEdit.setText(activity.password);
			activity.switchToLogin();
		} else
		{
			(new ActivityLauncher((Activity)activity.context)).showPoint(activity.callingPid);
			// Runs only after showPoint, which was given callingPid so that the next screen
			// answers the same caller.
			activity.finish();
		}
	}
}
