/*
 * Runs the guest registration off the UI thread and hands the result to Login_RegActivity.
 * doInBackground registers with the given captcha and returns an auth only when it is already
 * activated. Every other case returns null after signalling the activity, either through its
 * handler or through a progress toast. onPostExecute then dismisses the progress dialog and, for a
 * non-null auth, reports success and continues through onBiliAuthResult.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

class GuestLoginTask
  extends AsyncTask<String, String, ObraTixAuth>
{
  String captcha;
  final Login_RegActivity activity;
  
  GuestLoginTask(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  protected ObraTixAuth loginInBackground(String... captchas)
  {
    // Only the first argument is read, so execute must be given at least one string.
    this.captcha = captchas[0];
    ObraTixAuth auth;
    try
    {
      auth = SdkRegistry.authApi.register(this.activity.context, this.captcha);
      // activity.auth is set even for an inactive account, so the later activation step has an
      // auth to update.
      this.activity.auth = auth;
      if (!auth.mActivate)
      {
        this.activity.state = 8;
        Message message = new Message();
        // Message 3 makes LoginHandler call showActivate. Returning null keeps onPostExecute from
        // reporting a success.
        message.what = 3;
        this.activity.handler.sendMessage(message);
        auth = null;
      }
    }
    catch (SdkErrorException e)
    {
      e.printStackTrace();
      int errorCode = e.errorCode;
      String errorMessage = e.getMessage();
      // -105 sends message 1001, which LoginHandler turns into showCaptchaDialog; nothing is
      // reported or toasted in that case.
      if (e.errorCode == -105)
      {
        Message message = new Message();
        message.what = 1001;
        this.activity.handler.sendMessage(message);
        auth = null;
      }
      else
      {
        // For any code other than -1, the exception text is replaced by messageForCode. The
        // failure is then reported, and the text goes to onProgressUpdate because a toast cannot
        // be shown from this background thread.
        if (e.errorCode != -1) {
          errorMessage = SdkErrorException.messageForCode(errorCode);
        }
        this.activity.loginNotifier = new DataCollector(this.activity.context, "");
        this.activity.loginNotifier.reportRegister(1, "", errorCode);
        publishProgress(new String[] { "" + errorMessage });
        auth = null;
      }
    }
    return auth;
  }
  
  protected void handleAuth(ObraTixAuth auth)
  {
    ProgressDialogUtils.dismiss();
    // Null means the background step has already signalled the user, so only the dialog is
    // dismissed.
    if (auth != null)
    {
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      this.activity.loginNotifier.reportRegister(0, "", 0);
      this.activity.auth = auth;
      this.activity.onBiliAuthResult(this.activity.auth);
    }
  }
  
  protected void showProgress(String... messages)
  {
    if (messages != null) {
      ToastUtils.showLongToast(this.activity.context, messages[0]);
    }
  }
  
  @Override
  protected ObraTixAuth doInBackground(String... captchas)
  {
    return loginInBackground(captchas);
  }
  
  @Override
  protected void onPostExecute(ObraTixAuth auth)
  {
    handleAuth(auth);
  }
  
  @Override
  protected void onProgressUpdate(String... messages)
  {
    showProgress(messages);
  }
}
