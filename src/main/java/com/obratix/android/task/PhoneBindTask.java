/*
 * Runs the phone-binding request through authApi in the background, reporting success with an
 * empty Bundle and any server refusal through AccountTask's failure path.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Binds the phone "tel" (SMS code "captcha") and the password "pwd" to the guest account of
 * "access_key" (the guest upgrade).
 */
public class PhoneBindTask extends AccountTask {

    public PhoneBindTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        // country_id is sent along with the phone number, and a missing key is passed on as null.
        SdkRegistry.authApi.bindPhone(context, param.getString("access_key"), param.getString("tel"),
                param.getString("country_id"), param.getString("captcha"), param.getString("pwd"));
        return new Bundle();
    }
}
