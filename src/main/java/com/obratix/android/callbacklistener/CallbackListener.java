/*
 * Delivers a successful result as a Bundle and both kinds of failure as an ObraTixError, so the
 * game tells a server error from a local one only by which method is called.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * The game's listener for login, logout, register, isLogin and getUserInfo. onSuccess gets the
 * result values, onFailed an error the server answered, onError a local error (no network, bad
 * reply).
 */
public interface CallbackListener {
    void onSuccess(Bundle values);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
