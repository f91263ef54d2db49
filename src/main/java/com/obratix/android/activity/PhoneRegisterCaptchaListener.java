/*
 * Requests a verification code for the number typed on the register page, once an image captcha
 * has been entered.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class PhoneRegisterCaptchaListener implements View.OnClickListener
{
	final Login_RegActivity activity;

	PhoneRegisterCaptchaListener(Login_RegActivity login_regactivity)
	{
		activity = login_regactivity;
	}

	public void onClick(View view)
	{
		// Same captcha check as the reset page, but sends the code for the register username with
		// an empty type string instead of "1".
		String s = activity.captchaEdit.getText().toString();
		if (TextUtils.isEmpty(s))
		{
			ToastUtils.showShortToast(activity.context, "\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
		} else
		{
			// Uppercased with the default locale, so typed ab3x is sent as AB3X.
			String s1 = s.toUpperCase(Locale.getDefault());
			LogUtils.d("captcha", s1);
			activity.sendCaptchaCode(activity.regUsernameEdit, s1, "");
			return;
		}
	}
}
