/*
 * Adapts the Bundle-based CallbackListener used by the no-network dialog to a PayTask2's
 * OrderCallbackListener, forwarding failures and errors together with the task's orderTag.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;

class PayCallbackAdapter implements CallbackListener {
    final PayTask2 outerTask;

    PayCallbackAdapter(PayTask2 task) {
        outerTask = task;
    }

    /**
     * Left empty because the dialog path that uses this adapter only ever calls onError.
     */
    @Override
    public void onSuccess(Bundle values) {
    }

    @Override
    public void onFailed(ObraTixError error) {
        outerTask.listener.onFailed(outerTask.orderTag, error);
    }

    @Override
    public void onError(ObraTixError error) {
        outerTask.listener.onError(outerTask.orderTag, error);
    }
}
