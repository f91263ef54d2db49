/*
 * Runs the user-info refresh from SdkRegistry.authApi for the owning launcher's activity on a
 * background thread through AsyncTask.
 */
package com.obratix.android.helper;

import android.os.AsyncTask;

import com.obratix.android.SdkRegistry;
import com.obratix.android.api.SdkErrorException;

import java.io.IOException;

import org.apache.http.HttpException;

class RequestTask extends AsyncTask<String, String, String> {

    final ActivityLauncher owner;

    RequestTask(ActivityLauncher launcher) {
        owner = launcher;
    }

    /**
     * Failures from updateUserInfo are only printed, so the task returns null whether the refresh
     * succeeded or failed.
     */
    protected String fetch(String... urls) {
        try {
            SdkRegistry.authApi.updateUserInfo(owner.activity);
        } catch (SdkErrorException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected String doInBackground(String... urls) {
        return fetch(urls);
    }
}
