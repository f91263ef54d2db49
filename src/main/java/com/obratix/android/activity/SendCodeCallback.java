/*
 * Callback for a verification code request on Login_RegActivity. Failures go either to the handler
 * or to a toast. Successes post handler messages chosen by state and start the countdown picked by
 * the field used. onFinish queues SendCodeButtonsEnabler.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

/**
 * 获取验证码
 */
class SendCodeCallback extends SimpleTaskCallBackListener
{
	final Login_RegActivity activity;
	/**
	 * The field the code was requested for; onSuccess compares it by identity with
	 * resetUsernameEdit and regUsernameEdit.
	 */
	final TextView view;

	SendCodeCallback(Login_RegActivity login_regactivity, Context context, TextView textview)
	{
		super(context);
		activity = login_regactivity;
		view = textview;
	}

	public void onFailed(Bundle bundle)
	{
		// An e_code of -105 goes to the handler as message 1001; every other failure shows the
		// server message.
		int i = bundle.getInt("e_code");
		String s = bundle.getString("message");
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

	public void onFinish()
	{
		// Buttons are re-enabled through the handler after both success and failure.
		super.onFinish();
		// super.onFinish runs first; the runnable runs later on the handler's thread.
		activity.handler.post(new SendCodeButtonsEnabler(this));
	}

	public void onSuccess(Bundle bundle)
	{
		ToastUtils.showShortToast(activity.context, "\u5DF2\u53D1\u9001\u9A8C\u8BC1\u7801");
		// The state checks run independently. The timer then depends on the passed field: reset
		// starts countDownTimer, register starts obtainCallback, and any other view starts none.
		if (activity.state == 103)
		{
			Message message = new Message();
			message.what = 1002;
			activity.handler.sendMessage(message);
		}
		if (activity.state == 1 || activity.state == 104 || activity.state == 105)
		{
			Message message1 = new Message();
			message1.what = 1004;
			activity.handler.sendMessage(message1);
		}
		// For example, state 103 with view regUsernameEdit sends 1002 and starts obtainCallback,
		// while state 1 with resetUsernameEdit sends 1004 and starts countDownTimer.
		if (view == activity.resetUsernameEdit)
		{
			activity.countDownTimer.start();
			return;
		}
		if (view == activity.regUsernameEdit)
		{
			activity.obtainCallback.start();
			return;
		} else
		{
			return;
		}
	}
}
