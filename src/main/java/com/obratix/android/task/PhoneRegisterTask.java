/*
 * Runs the phone registration in the background and passes the server's answer to onSuccess under
 * "request".
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Registers the phone "tel" with its SMS code "captcha", "nickname" and "password"; "request"
 * is the new uid.
 */
public class PhoneRegisterTask extends AccountTask {

    public PhoneRegisterTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        Bundle result = new Bundle();
        // Stores the string that registerByPhone returns as it comes; a null return is stored as
        // null.
        result.putString("request", SdkRegistry.authApi.registerByPhone(context, param.getString("tel"),
                param.getString("country_id"), param.getString("nickname"), param.getString("captcha"),
                param.getString("password")));
        return result;
    }
}
