/*
 * Runs one SMS code request off the main thread and reports back through the tourist activity.
 * doInBackground hands off to requestCaptcha, which reaches the screen only through
 * publishProgress and the activity's messageHandler. onProgressUpdate feeds showCaptchaProgress
 * and onPostExecute feeds finishCaptchaRequest, and both run on the main thread. Each run ends in
 * one of three outcomes: a toast plus message 1002, message 1001 alone, or an error toast.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * Sends a verification code in the background. All inputs are fixed in the constructor and the
 * execute arguments are ignored. On success it shows a toast and posts 1002, returning to bind. It
 * starts the countdown only for usernameEdit.
 */
class TouristSendCodeTask extends AsyncTask {
    final TouristActivity activity;
    final String areaCode;
    final String captchaCode;
    final TextView captchaView;
    final String extraCode;
    final String username;

    TouristSendCodeTask(TouristActivity activity, String username, String areaCode, String captchaCode, String extraCode, TextView captchaView) {
        this.activity = activity;
        this.username = username;
        this.areaCode = areaCode;
        this.captchaCode = captchaCode;
        this.extraCode = extraCode;
        this.captchaView = captchaView;
    }

    /**
     * Always returns null, so finishCaptchaRequest never gets a result; success and failure reach
     * the screen only as toasts and handler messages.
     */
    protected String requestCaptcha(String... strArr) {
        try {
            // The toast, message 1002 and the countdown all come after this call, so any
            // SdkErrorException skips all three.
            SdkRegistry.authApi.sendVerifyCode(activity.activityContext, username, areaCode, captchaCode, extraCode);
            publishProgress(new String[]{"已发送验证码"});
            // A new Message is built for each send, since one Message object can't be queued
            // twice.
            Message message = new Message();
            message.what = 1002;
            activity.messageHandler.sendMessage(message);
            // Compares references: a different TextView holding the same text does not start the
            // countdown.
            if (captchaView == activity.usernameEdit) {
                activity.countDown.start();
            }
        } catch (SdkErrorException e) {
            // Error -105 posts 1001, which opens the picture captcha panel instead of showing a
            // toast.
            if (e.errorCode == -105) {
                // a picture captcha is required first
                Message message = new Message();
                message.what = 1001;
                activity.messageHandler.sendMessage(message);
            } else {
                // Error code -1 shows the exception message; any other code shows the message
                // mapped by SdkErrorException.
                publishProgress(new String[]{"获取验证码失败，"
                        + (e.errorCode != -1 ? SdkErrorException.messageForCode(e.errorCode) : e.getMessage())});
            }
        }
        return null;
    }

    /**
     * Runs on every outcome, so the dialog always closes and the obtain button always works again.
     */
    protected void finishCaptchaRequest(String str) {
        ProgressDialogUtils.dismiss();
        activity.obtainCaptchaButton.setClickable(true);
    }

    protected void showCaptchaProgress(String... strArr) {
        // Every publishProgress call in this task passes a one-element array, so index 0 is the
        // whole message.
        if (strArr != null) {
            ToastUtils.showLongToast(activity.activityContext, strArr[0]);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return requestCaptcha((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        finishCaptchaRequest((String) obj);
    }

    @Override
    protected void onProgressUpdate(Object[] objArr) {
        showCaptchaProgress((String[]) objArr);
    }
}
