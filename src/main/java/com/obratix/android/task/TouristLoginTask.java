/*
 * Runs the password login in the background and, for an activated account, chains two more
 * requests that fill the returned ObraTixAuth before it goes to onSuccess under "auth".
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Signs in with "username" (or phone) and "pwd" (its callers use it for the password login);
 * "auth" on success, with the account's name, avatars and coupon when it is activated, and
 * mActivate false when the server asks for activation (500001).
 */
public class TouristLoginTask extends AccountTask {

    public TouristLoginTask(Context context, TaskCallBackListener listener, Bundle param) {
        super(context, listener, param);
    }

    @Override
    Bundle request() throws IOException, HttpException {
        ObraTixAuth auth = SdkRegistry.authApi.login(context, param.getString("username"), param.getString("pwd"));
        // An account that is not activated skips both extra requests, so its auth keeps only what
        // login returned.
        if (auth.mActivate) {
            // If this call or getCoupon throws, the whole task fails and no auth is returned, even
            // though the login itself succeeded.
            auth.mergeMyInfo(SdkRegistry.authApi.getMyInfo(context, auth.mAccessKey));
            // Runs after mergeMyInfo, so it gets mMid and mUName as they stand after the merge.
            auth.mCoupon = SdkRegistry.authApi.getCoupon(context, auth.mMid, auth.mUName, 1);
        }
        Bundle result = new Bundle();
        result.putParcelable("auth", auth);
        return result;
    }
}
