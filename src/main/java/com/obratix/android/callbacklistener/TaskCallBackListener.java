/*
 * Implemented by the screens that start an AccountTask. AccountTask.onPostExecute calls exactly
 * one of onSuccess or onFailed, and then always onFinish.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Listener of the account tasks, called on the main thread: onStart before the request,
 * onSuccess or onFailed with the result Bundle (a failure carries "e_code" and "message"), then
 * onFinish.
 */
public interface TaskCallBackListener {
    void onStart();

    void onSuccess(Bundle result);

    void onFailed(Bundle result);

    void onFinish();
}
