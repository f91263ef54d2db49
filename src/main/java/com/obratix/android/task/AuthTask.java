/*
 * Requests a new activation code in the background. The result Bundle is empty, so onSuccess only
 * means the request was accepted.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Sends the activation code again to the phone of the account in "auth".
 */
public class AuthTask extends AccountTask {

    public AuthTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        // param must hold an ObraTixAuth under "auth"; only its mAccessKey is sent.
        ObraTixAuth auth = param.getParcelable("auth");
        SdkRegistry.authApi.requestActivationCode(context, auth.mAccessKey);
        return new Bundle();
    }
}
