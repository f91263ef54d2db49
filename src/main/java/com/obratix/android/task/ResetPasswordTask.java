/*
 * Runs the password reset in the background and passes resetPassword's boolean to onSuccess under
 * "result".
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Sets the password of the phone "tel" to "reset_pwd" with its SMS code "captcha"; "result"
 * true on success.
 */
public class ResetPasswordTask extends AccountTask {

    public ResetPasswordTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        Bundle result = new Bundle();
        // A false return still ends in onSuccess, because only an exception leads to onFailed.
        result.putBoolean("result", SdkRegistry.authApi.resetPassword(context, param.getString("tel"),
                param.getString("country_id"), param.getString("captcha"), param.getString("reset_pwd")));
        return result;
    }
}
