/*
 * Runs the SMS-code request through authApi in the background and reports success with an empty
 * Bundle, or a failure such as -105 through AccountTask's failure path.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Sends an SMS code to "tel" (its only caller, the code button, uses it so): "captcha" is the
 * picture captcha ("" on the first try), "password" the type ("1" password reset, "" otherwise).
 * Fails with -105 when the server wants the picture captcha.
 */
public class PhonePasswordLoginTask extends AccountTask {

    public PhonePasswordLoginTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        // After -105 the caller runs the task again with "captcha" filled in. The returned Bundle
        // is always empty.
        SdkRegistry.authApi.requestCaptcha(context, param.getString("tel"), param.getString("country_id"),
                param.getString("captcha"), param.getString("password"));
        return new Bundle();
    }
}
