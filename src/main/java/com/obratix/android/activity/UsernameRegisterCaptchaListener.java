/*
 * Sends the typed picture captcha by calling loginWithPassword, the same entry point the Next
 * button uses with an empty code.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class UsernameRegisterCaptchaListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	UsernameRegisterCaptchaListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Empty input only shows a toast. Otherwise the code is uppercased with the default
		// locale, so "ab3c" becomes "AB3C", and the user name registration is retried.
		String s = activity.captchaEdit.getText().toString();
		if (TextUtils.isEmpty(s))
		{
			ToastUtils.showShortToast(activity.context, "\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
		} else
		{
			String s1 = s.toUpperCase(Locale.getDefault());
			// The uppercased code, not the raw input, is what gets logged under the "captcha" tag
			// and then sent.
			LogUtils.d("captcha", s1);
			activity.loginWithPassword(s1);
			return;
		}
	}
}
