/*
 * Gives task callbacks a default UI: onStart shows a non-cancelled-by-code progress dialog with a
 * please-wait message, onFinish dismisses it, and onFailed toasts the failure Bundle's "message"
 * string using the stored Context.
 */
package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

public abstract class SimpleTaskCallBackListener implements
		TaskCallBackListener {
	
	private Context context;
	
	public SimpleTaskCallBackListener(Context context){
		this.context = context;
	}

	@Override
	public void onFailed(Bundle result) {
		String msg = result.getString("message");
		ToastUtils.showShortToast(context, msg);
	}

	@Override
	public void onFinish() {
		ProgressDialogUtils.dismiss();
	}

	@Override
	public void onStart() {
		ProgressDialogUtils.show(context, null, "数据发送中，请稍候...", true, false);
	}
}
