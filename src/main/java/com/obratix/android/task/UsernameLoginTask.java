/*
 * Runs the user-name registration in the background and passes the server's answer to onSuccess
 * under "result".
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.callbacklistener.TaskCallBackListener;

/**
 * Registers "username" with "password" after the picture captcha "captcha" (its only caller is
 * the user name registration); "result" is the new uid.
 */
public class UsernameLoginTask extends AccountTask {

    public UsernameLoginTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() {
        Bundle result = new Bundle();
        // Stores the string that registerByName returns as it comes; a failure arrives as an
        // exception and goes through AccountTask's failure path.
        result.putString("result", SdkRegistry.authApi.registerByName(context, param.getString("username"),
                param.getString("captcha"), param.getString("password")));
        return result;
    }
}
