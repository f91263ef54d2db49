/*
 * Completes a single sign-on off the main thread. loginInBackground authorizes with the access
 * token of the passed user, and handleAuth applies a non-null result on the main thread. Error
 * texts travel through publishProgress to showProgress and appear as toasts. Each failure is
 * reported through a new DataCollector stored in the activity's loginNotifier.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.HttpException;

class SsoLoginTask
  extends AsyncTask<UserParcelable, String, ObraTixAuth>
{
  final Login_RegActivity activity;
  
  SsoLoginTask(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  protected ObraTixAuth loginInBackground(UserParcelable... users)
  {
    try
    {
      UserParcelable user = users[0];
      ObraTixAuth auth = SdkRegistry.authApi.authorizeByToken(this.activity.context, user.accessToken);
      // auth is stored on the activity before the activation check, so it stays set even when null
      // is returned.
      this.activity.auth = auth;
      // An account that is not activated sends message 3 to the handler and yields null, with no
      // toast or failure report.
      if (!auth.mActivate)
      {
        Message message = new Message();
        message.what = 3;
        this.activity.handler.sendMessage(message);
        auth = null;
      }
      return auth;
    }
    catch (SdkErrorException e)
    {
      e.printStackTrace();
      String errorMessage = e.getMessage();
      if (e.errorCode != -1) {
        errorMessage = SdkErrorException.messageFor(e);
      }
      // publishProgress hands the text to onProgressUpdate on the main thread, so the toast is not
      // raised from the background thread.
      publishProgress(new String[] { "" + errorMessage });
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      // The failed login is reported with userInfo.accessToken as the identifier and the
      // exception's code.
      this.activity.loginNotifier.reportLogin(1, this.activity.userInfo.accessToken, e.errorCode);
      return null;
    }
    catch (HttpException e) {}
    catch (IOException e) {}
    publishProgress(new String[] { "" });
    this.activity.loginNotifier = new DataCollector(this.activity.context, "");
    // Network errors are reported with code -1.
    this.activity.loginNotifier.reportLogin(1, this.activity.userInfo.accessToken, -1);
    return null;
  }
  
  protected void handleAuth(ObraTixAuth auth)
  {
    ProgressDialogUtils.dismiss();
    if (auth != null)
    {
      // The typed credentials are cleared before onAuthResult. userInfo.username is then set from
      // whatever activity.username holds after that call.
      this.activity.username = "";
      this.activity.password = "";
      this.activity.onAuthResult(auth, false);
      LogUtils.d("onActivityResult", this.activity.userInfo.toString());
      this.activity.userInfo.username = this.activity.username;
      SdkRegistry.sdkManager.updateUser(this.activity.userInfo, auth);
    }
  }
  
  protected void showProgress(String... messages)
  {
    if (messages != null) {
      ToastUtils.showLongToast(this.activity.context, messages[0]);
    }
  }
  
  @Override
  protected ObraTixAuth doInBackground(UserParcelable... users)
  {
    return loginInBackground(users);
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
