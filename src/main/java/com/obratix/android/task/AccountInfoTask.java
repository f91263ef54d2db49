/*
 * Runs the country-list request in the background through the shared authApi and reports success
 * with an empty Bundle.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Loads the country list into CountryCodes.countries (its only caller, the country picker,
 * uses it so).
 */
public class AccountInfoTask extends AccountTask {

    public AccountInfoTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        // Nothing from this call goes into the Bundle; the data reaches callers only through
        // CountryCodes.countries.
        SdkRegistry.authApi.getCountryList(context);
        return new Bundle();
    }
}
