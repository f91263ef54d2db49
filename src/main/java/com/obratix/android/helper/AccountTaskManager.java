/*
 * Builds request Bundles for account operations and hands each one, with the caller's listener and
 * the stored Context, to a task object that is started with execute(). One shared instance holds
 * the Context, so setContext must be called before any request method or the tasks receive null.
 * Every request method creates a fresh Bundle per call, so parameters are never shared between
 * requests.
 */
package com.obratix.android.helper;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.task.AccountInfoTask;
import com.obratix.android.task.ActivationTask;
import com.obratix.android.task.AuthTask;
import com.obratix.android.task.PhoneBindTask;
import com.obratix.android.task.PhonePasswordLoginTask;
import com.obratix.android.task.PhoneRegisterTask;
import com.obratix.android.task.ResetPasswordTask;
import com.obratix.android.task.TouristLoginTask;
import com.obratix.android.task.UsernameLoginTask;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class AccountTaskManager {
	/**
	 * Set only through setContext; it stays null until then and is passed unchanged to every task.
	 */
	private Context context;
	private static AccountTaskManager instance;

	private AccountTaskManager() {
	}

	/**
	 * Lazily creates the singleton; the second null check inside the class lock stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static AccountTaskManager getInstance() {
		if (null == instance) {
			synchronized (AccountTaskManager.class) {
				if (null == instance) {
					instance = new AccountTaskManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the singleton so calls can be chained, as in
	 * getInstance().setContext(ctx).requestActivationCode(...).
	 */
	public AccountTaskManager setContext(Context context) {
		synchronized (AccountTaskManager.class) {
			this.context = context;
		}
		// instance is the same object as this, because the private constructor is only called from
		// getInstance.
		return instance;
	}

	public void requestActivationCode(ObraTixAuth auth, TaskCallBackListener listener) {
		Bundle param = new Bundle();
		// The auth object is stored as a Parcelable under "auth", so ObraTixAuth has to implement
		// Parcelable for this to compile.
		param.putParcelable("auth", auth);
		new AuthTask(context, listener, param).execute();
	}

	public void loadCountryList(TaskCallBackListener listener) {
		Bundle param = new Bundle();
		// No parameters are put, so the task receives an empty Bundle.
		new AccountInfoTask(context, listener, param).execute();
	}
	
	public void activate(String access_token, String activation, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("access_token", access_token);
		param.putString("activation", activation);
		new ActivationTask(context, listener, param).execute();
	}
	public void registerByName(String username, String captcha, String password, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("username", username);
		param.putString("captcha", captcha);
		param.putString("password", password);
		// Username registration is started through UsernameLoginTask with the keys username,
		// captcha and password.
		new UsernameLoginTask(context, listener, param).execute();
	}
	public void login(String username, String pwd, String uid, String access_key, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("username", username);
		param.putString("pwd", pwd);
		param.putString("uid", uid);
		param.putString("access_key", access_key);
		// All four keys are put even when an argument is null, because Bundle.putString accepts
		// null values.
		new TouristLoginTask(context, listener, param).execute();
	}
	public void registerByPhone(String tel, String countryId, String nickname, String captcha, String password, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("tel", tel);
		param.putString("country_id", countryId);
		param.putString("nickname", nickname);
		param.putString("captcha", captcha);
		param.putString("password", password);
		new PhoneRegisterTask(context, listener, param).execute();
	}
	public void resetPassword(String tel, String captcha, String countryId, String resetPwd, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("tel", tel);
		param.putString("country_id", countryId);
		// The new password goes under "reset_pwd", while bindPhone uses "pwd" and registerByPhone
		// uses "password" for theirs.
		param.putString("reset_pwd", resetPwd);
		param.putString("captcha", captcha);
		new ResetPasswordTask(context, listener, param).execute();
	}
	public void bindPhone(String tel, String countryId, String captcha, String access_key, String password, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("tel", tel);
		param.putString("country_id", countryId);
		param.putString("captcha", captcha);
		param.putString("access_key", access_key);
		param.putString("pwd", password);
		new PhoneBindTask(context, listener, param).execute();
	}
	public void requestSmsCode(String tel, String countryId, String captcha, String type, TaskCallBackListener listener){
		Bundle param = new Bundle();
		param.putString("tel", tel);
		param.putString("country_id", countryId);
		// The type argument is stored under the key "password", not under a key named "type".
		param.putString("password", type);
		param.putString("captcha", captcha);
		new PhonePasswordLoginTask(context, listener, param).execute();
	}
}
