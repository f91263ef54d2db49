/*
 * Logs in a saved account off the main thread. doInBackground runs loginInBackground,
 * onPostExecute passes the result to handleAuth, and published strings reach showProgress. A
 * non-null ObraTixAuth means success; null means failure, and errorCode and errorMessage, set in
 * the background, are then read by handleAuth. autoLogin chooses between refreshing the stored
 * token and reusing the cached session. On a network error without autoLogin, the cached user is
 * used and a MyInfoSyncThread is started. The task writes to the activity's userInfo and auth
 * fields and to the static userSyncThread.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.api.MyInfoSyncThread;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.HttpException;

class SavedAccountLoginTask
  extends AsyncTask<UserParcelable, String, ObraTixAuth>
{
  /**
   * Set only on the failure paths of loginInBackground and read by handleAuth for the toast and
   * report; it stays 0 after a success.
   */
  int errorCode;
  String errorMessage;
  final Login_RegActivity activity;
  /**
   * When true, the token is refreshed and the new token and expiry are copied into userInfo on
   * success; when false, the cached token is kept.
   */
  final boolean autoLogin;
  /**
   * Shared trail that is appended to and sent with the login reports, both on -101 and on
   * auto-login success.
   */
  final StringBuffer logBuffer;
  
  SavedAccountLoginTask(Login_RegActivity activity, boolean autoLogin, StringBuffer logBuffer)
  {
    this.activity = activity;
    this.autoLogin = autoLogin;
    this.logBuffer = logBuffer;
  }
  
  protected ObraTixAuth loginInBackground(UserParcelable... users)
  {
    try
    {
      UserParcelable user = users[0];
      if (this.autoLogin)
      {
        // The refresh runs first because its new mAccessKey is the key used to fetch the user
        // info.
        ObraTixAuth auth = SdkRegistry.authApi.refreshToken(this.activity.context, user.accessToken);
        auth.mergeMyInfo(SdkRegistry.authApi.getMyInfo(this.activity.context, auth.mAccessKey));
        return auth;
      }
      // the token is still valid: keep the cached session, with the server's user info
      ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
      auth.mergeMyInfo(SdkRegistry.authApi.getMyInfo(this.activity.context, user.accessToken));
      return auth;
    }
    catch (SdkErrorException e)
    {
      e.printStackTrace();
      this.errorCode = e.errorCode;
      this.errorMessage = e.getMessage();
      // Only -101 nulls the stored token, saves the account back and sends a failure report; other
      // codes just return null.
      if (this.errorCode == -101)
      {
        // clear the saved access token
        UserParcelable user = this.activity.accountStore.getUser();
        user.accessToken = null;
        this.activity.accountStore.saveUser(user);
        this.logBuffer.append("_91005").append("_91008");
        new DataCollector(this.activity.context).reportLoginFailed(1, this.activity.userInfo.username, this.errorCode, this.logBuffer.toString());
      }
      // A code of -1 keeps the exception's own message; any other code is replaced by the text
      // from messageForCode.
      if (e.errorCode != -1) {
        this.errorMessage = SdkErrorException.messageForCode(this.errorCode);
      }
      return null;
    }
    catch (HttpException e) {}
    catch (IOException e) {}
    // network failure: fall back to the cached user info
    if (!this.autoLogin)
    {
      // userInfo is reloaded from accountStore and polling is cancelled before the new sync thread
      // starts. The returned auth is built from that same cached user.
      this.activity.userInfo = this.activity.accountStore.getUser();
      this.activity.cancelPollingTasks();
      Login_RegActivity.userSyncThread = new MyInfoSyncThread(this.activity.context, this.activity.userInfo);
      Login_RegActivity.userSyncThread.start();
      return ObraTixAuth.mergeMyUserinfoCache(this.activity.userInfo);
    }
    // With autoLogin a network error counts as a failure and is reported with the network error
    // code.
    this.errorCode = SdkErrorException.NETWORK_ERROR_CODE;
    this.errorMessage = SdkErrorException.messageForCode(this.errorCode);
    return null;
  }
  
  protected void handleAuth(ObraTixAuth auth)
  {
    // The dialog is dismissed before either branch, so it closes on failure and on success alike.
    ProgressDialogUtils.dismiss();
    if (auth == null)
    {
      // On failure, toasts the stored message, returns to the login view and reports the failed
      // login with the code set in the background.
      ToastUtils.showShortToast(this.activity.context, "" + this.errorMessage);
      this.activity.switchToLogin();
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      this.activity.loginNotifier.reportLogin(1, this.activity.username, this.errorCode);
      return;
    }
    // On auto-login success, the refreshed token, expiry and update time from auth replace those
    // in userInfo before finishLoginWithAccount and updateUser receive it.
    if (this.autoLogin)
    {
      this.logBuffer.append("_91006");
      new DataCollector(this.activity.context).reportLoginFailed(0, this.activity.userInfo.username, 0, this.logBuffer.toString());
      this.activity.userInfo.accessToken = auth.mAccessKey;
      this.activity.userInfo.expireIn = Long.valueOf(auth.mExpires);
      this.activity.userInfo.updateTime = Long.valueOf(auth.mLongExpires);
      this.activity.userInfo.nickname = auth.mUName;
      this.activity.userInfo.avatar = auth.mAvatar;
      this.activity.userInfo.sAvatar = auth.mBig_Avatar;
      this.activity.auth = auth;
      this.activity.finishLoginWithAccount(this.activity.userInfo, auth);
      SdkRegistry.sdkManager.updateUser(this.activity.userInfo, auth);
      this.activity.showWelcomeAndFinish();
      return;
    }
    // Without autoLogin only the nickname and avatars change; the access token and expiry in
    // userInfo stay as cached.
    this.activity.userInfo.nickname = auth.mUName;
    this.activity.userInfo.avatar = auth.mAvatar;
    this.activity.userInfo.sAvatar = auth.mBig_Avatar;
    this.activity.auth = auth;
    this.activity.finishLoginWithAccount(this.activity.userInfo, auth);
    SdkRegistry.sdkManager.updateUser(this.activity.userInfo, auth);
    this.activity.showWelcomeAndFinish();
  }
  
  /**
   * Only the first message is shown, as a long toast; a null array shows nothing.
   */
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
