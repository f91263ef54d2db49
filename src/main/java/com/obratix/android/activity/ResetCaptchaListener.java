/*
 * Requests a verification code for the reset-password account after checking that an image captcha
 * was typed.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class ResetCaptchaListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	ResetCaptchaListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Empty input only shows a toast. Otherwise the uppercased code is sent for the reset
		// username with type "1"; the register page passes an empty type instead.
		String s = activity.captchaEdit.getText().toString();
		if (TextUtils.isEmpty(s))
		{
			ToastUtils.showShortToast(activity.context, "\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
		} else
		{
			// Uppercased with the default locale, so typed ab3x goes out as AB3X.
			String s1 = s.toUpperCase(Locale.getDefault());
			LogUtils.d("captcha", s1);
			activity.sendCaptchaCode(activity.resetUsernameEdit, s1, "1");
			return;
		}
	}
}
