/*
 * Confirms the picture captcha typed into captchaEdit and sends the code request for the phone
 * number again, this time with that captcha.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

/**
 * An empty entry only shows a toast. Otherwise the text is upper-cased with the default locale,
 * for example "ab3x" becomes "AB3X", and the code is requested again for usernameEdit. The task's
 * onPostExecute dismisses the progress dialog.
 */
class TouristCaptchaConfirmListener implements View.OnClickListener {
    final TouristActivity activity;

    TouristCaptchaConfirmListener(TouristActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String captcha = activity.captchaEdit.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showShortToast(activity.activityContext, "请输入验证码");
            return;
        }
        String upperCase = captcha.toUpperCase(Locale.getDefault());
        LogUtils.d("captcha", upperCase);
        // The dialog is shown before the request starts, so it covers the whole wait; an empty
        // entry returns earlier without showing one.
        ProgressDialogUtils.show(activity.activityContext, null, "数据发送中，请稍候...", true, false);
        activity.requestCaptcha(activity.usernameEdit, upperCase, "");
    }
}
