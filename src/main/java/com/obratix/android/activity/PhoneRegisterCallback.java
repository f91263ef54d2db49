/*
 * Handles the phone registration result for Login_RegActivity. A failure runs the base handling
 * and then reports the server's error code. A success saves the username to accountStore and
 * reports the registration. It then either returns to the login page with the form prefilled or
 * leaves the activity.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.DataCollector;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityLauncher;

class PhoneRegisterCallback extends SimpleTaskCallBackListener
{
	final Login_RegActivity activity;

	PhoneRegisterCallback(Login_RegActivity login_regactivity, Context context)
	{
		super(context);
		activity = login_regactivity;
	}

	public void onFailed(Bundle bundle)
	{
		// Base failure handling runs first. The failure is then reported with an empty request
		// string and the server's e_code.
		super.onFailed(bundle);
		// getInt returns 0 when e_code is missing, so such a failure is reported with code 0.
		int i = bundle.getInt("e_code");
		activity.loginNotifier = new DataCollector(activity.context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, "", SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
		activity.loginNotifier.reportRegister(1, activity.username, i);
	}

	public void onSuccess(Bundle bundle)
	{
		// Saves only the username and reports success with the returned "request" string. Mode 0
		// fills the login form and switches to it; any other mode calls showPoint and finishes.
		String s = bundle.getString("request");
		UserParcelable userparcelable = new UserParcelable();
		userparcelable.username = activity.username;
		// Only the username goes into the saved user; the password is only copied into the login
		// form below.
		activity.accountStore.saveUser(userparcelable);
		activity.loginNotifier = new DataCollector(activity.context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, s, SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
		activity.loginNotifier.reportRegister(0, activity.username, 0);
		if (activity.mode == 0)
		{
			// Prefilling both login fields lets the user log in straight after registering without
			// retyping.
			activity.usernameEdit.setText(activity.username);
			activity.loginPasswordEdit.setText(activity.password);
			activity.switchToLogin();
		} else
		{
			(new ActivityLauncher((Activity)activity.context)).showPoint(activity.callingPid);
			// showPoint receives the activity's callingPid before the activity finishes.
			activity.finish();
		}
	}
}
