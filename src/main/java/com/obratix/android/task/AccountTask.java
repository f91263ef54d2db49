/*
 * Runs one account request per instance off the UI thread and turns its outcome into
 * TaskCallBackListener calls. A subclass supplies request(). doInBackground catches its
 * SdkErrorException, IOException and HttpException and stores a failure Bundle in a field.
 * onPostExecute checks that field to choose between onSuccess and onFailed, then calls onFinish.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obratix.android.api.SdkErrorException;
import com.obratix.android.callbacklistener.TaskCallBackListener;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Base of the account tasks: onStart, the request in the background, then onSuccess with the
 * result Bundle or onFailed with "e_code" and "message", then onFinish, all on the UI thread.
 */
abstract class AccountTask extends AsyncTask<Void, Void, Bundle> {
    final Context context;
    final TaskCallBackListener listener;
    final Bundle param;
    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs in that
     * order; null means success.
     */
    private Bundle failure;

    AccountTask(Context context, TaskCallBackListener listener, Bundle param) {
        this.context = context;
        this.listener = listener;
        this.param = param;
    }

    /** Sends the request and returns the Bundle for onSuccess. */
    abstract Bundle request() throws IOException, HttpException;

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        try {
            // A request that returns null still counts as success, and onSuccess then gets null.
            return request();
        } catch (SdkErrorException e) {
            fail(e);
        } catch (IOException e) {
            // IOException covers no network, timeouts and TLS failures; the constructor maps all
            // of them to NETWORK_ERROR_CODE.
            fail(new SdkErrorException(e));
        } catch (HttpException e) {
            // A non-2xx status is reported as a network error. fail then replaces HttpManager's
            // status-and-URL text with the SDK's network text.
            fail(new SdkErrorException(SdkErrorException.NETWORK_ERROR_CODE, e.getMessage()));
        }
        return null;
    }

    private void fail(SdkErrorException e) {
        failure = new Bundle();
        // For example, errorCode -101 gives the re-login text, while -1 passes on e.getMessage().
        failure.putInt("e_code", e.errorCode);
        // For -1 the server's own text is shown, for the other codes the SDK's text.
        failure.putString("message", e.errorCode != -1 ? SdkErrorException.messageForCode(e.errorCode) : e.getMessage());
    }

    @Override
    protected void onPostExecute(Bundle result) {
        if (failure == null) {
            listener.onSuccess(result);
        } else {
            listener.onFailed(failure);
        }
        listener.onFinish();
    }
}
