/*
 * Logs in a saved guest (TouristUser) off the main thread, wired to AsyncTask the same way as the
 * account task. loginInBackground returns an ObraTixAuth or null, and handleAuth reacts on the
 * main thread using errorCode and errorMessage set in the background. With autoLogin the token is
 * refreshed before the user info is fetched; otherwise the info is fetched with the stored token.
 * Both paths then attach a coupon. A network error without autoLogin falls back to the stored
 * guest and starts a TouristInfoSyncThread in Login_RegActivity's static field.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.DataCollector;
import com.obratix.android.api.SdkErrorException;
import com.obratix.android.api.TouristInfoSyncThread;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.HttpException;

class SavedGuestLoginTask
  extends AsyncTask<TouristUser, String, ObraTixAuth>
{
  int errorCode;
  String errorMessage;
  final Login_RegActivity activity;
  final boolean autoLogin;
  final StringBuffer logBuffer;
  
  SavedGuestLoginTask(Login_RegActivity activity, boolean autoLogin, StringBuffer logBuffer)
  {
    this.activity = activity;
    this.autoLogin = autoLogin;
    this.logBuffer = logBuffer;
  }
  
  protected ObraTixAuth loginInBackground(TouristUser... guests)
  {
    try
    {
      TouristUser guest = guests[0];
      ObraTixAuth auth;
      if (this.autoLogin)
      {
        // The info request uses the refreshed mAccessKey, not the stored token.
        auth = SdkRegistry.authApi.refreshToken(this.activity.context, guest.accessToken);
        auth.mergeMyInfo(SdkRegistry.authApi.getMyInfo(this.activity.context, auth.mAccessKey));
      }
      else
      {
        // Here the getMyInfo result itself becomes the auth, instead of being merged into a cached
        // one.
        auth = SdkRegistry.authApi.getMyInfo(this.activity.context, guest.accessToken);
      }
      // The coupon request runs on both paths, keyed by the guest uid as a string and the
      // nickname. An exception from it lands in the same catch blocks as the login calls, so it
      // fails the whole login.
      auth.mCoupon = SdkRegistry.authApi.getCoupon(this.activity.context, String.valueOf(guest.uid), guest.nickname, 1);
      return auth;
    }
    catch (SdkErrorException e)
    {
      e.printStackTrace();
      this.errorCode = e.errorCode;
      this.errorMessage = e.getMessage();
      // A code of -1 keeps the exception's own message; other codes use messageForCode.
      if (e.errorCode != -1) {
        this.errorMessage = SdkErrorException.messageForCode(this.errorCode);
      }
      // Only -101 sends a failure report, under the guest nickname. Unlike the account task, no
      // stored token is changed.
      if (this.errorCode == -101)
      {
        this.logBuffer.append("");
        this.logBuffer.append("");
        new DataCollector(this.activity.context).reportLoginFailed(1, this.activity.touristInfo.nickname, this.errorCode, this.logBuffer.toString());
      }
      return null;
    }
    catch (HttpException e) {}
    catch (IOException e) {}
    // network failure: fall back to the cached tourist info
    if (!this.autoLogin)
    {
      // The guest is reloaded from touristStore and polling is cancelled before the new sync
      // thread starts; the returned auth is built from that reload.
      this.activity.touristInfo = this.activity.touristStore.getTouristUser();
      this.activity.cancelPollingTasks();
      Login_RegActivity.touristSyncThread = new TouristInfoSyncThread(this.activity.context, this.activity.touristInfo);
      Login_RegActivity.touristSyncThread.start();
      LogUtils.d(this.activity.touristInfo.toString());
      return ObraTixAuth.mergeTouristUserinfoCacheWithUser(this.activity.touristInfo);
    }
    this.errorMessage = "";
    return null;
  }
  
  protected void handleAuth(ObraTixAuth auth)
  {
    // Only this failure branch dismisses the progress dialog; the success branches in this class
    // do not.
    if (auth == null)
    {
      ProgressDialogUtils.dismiss();
      ToastUtils.showShortToast(this.activity.context, "" + this.errorMessage);
      this.activity.switchToLogin();
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      this.activity.loginNotifier.reportLogin(1, this.activity.touristInfo.nickname, this.errorCode);
      return;
    }
    // On auto-login success, the refreshed token, expiry and update time are copied into
    // touristInfo before finishLoginWithUser receives it.
    if (this.autoLogin)
    {
      this.logBuffer.append("");
      new DataCollector(this.activity.context).reportLoginFailed(0, this.activity.touristInfo.nickname, 0, this.logBuffer.toString());
      this.activity.touristInfo.accessToken = auth.mAccessKey;
      this.activity.touristInfo.expireIn = Long.valueOf(auth.mExpires);
      this.activity.touristInfo.updateTime = Long.valueOf(auth.mLongExpires);
      this.activity.touristInfo.nickname = auth.mUName;
      this.activity.touristInfo.avatar = auth.mAvatar;
      this.activity.touristInfo.sAvatar = auth.mBig_Avatar;
      this.activity.finishLoginWithUser(this.activity.touristInfo, auth);
      return;
    }
    // Without autoLogin only the nickname and avatars are updated from the server.
    this.activity.touristInfo.nickname = auth.mUName;
    this.activity.touristInfo.avatar = auth.mAvatar;
    this.activity.touristInfo.sAvatar = auth.mBig_Avatar;
    this.activity.finishLoginWithUser(this.activity.touristInfo, auth);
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
  protected ObraTixAuth doInBackground(TouristUser... guests)
  {
    return loginInBackground(guests);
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
