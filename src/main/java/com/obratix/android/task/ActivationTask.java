/*
 * Runs the activation request in the background and hands the resulting ObraTixAuth to onSuccess
 * in the Bundle.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Activates the account of "access_token" with the SMS code "activation"; "auth" on success.
 */
public class ActivationTask extends AccountTask {

    public ActivationTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        // Any SdkErrorException from activate goes to AccountTask, which turns it into onFailed; a
        // missing key is passed on as null.
        ObraTixAuth auth = SdkRegistry.authApi.activate(context, param.getString("access_token"), param.getString("activation"));
        Bundle result = new Bundle();
        result.putParcelable("auth", auth);
        return result;
    }
}
