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
  int errorCode;
  String errorMessage;
  final Login_RegActivity activity;
  final boolean autoLogin;
  final StringBuffer logBuffer;
  
  SavedAccountLoginTask(Login_RegActivity paramLogin_RegActivity, boolean paramBoolean, StringBuffer paramStringBuffer)
  {
    this.activity = paramLogin_RegActivity;
    this.autoLogin = paramBoolean;
    this.logBuffer = paramStringBuffer;
  }
  
  protected ObraTixAuth loginInBackground(UserParcelable... paramVarArgs)
  {
    try
    {
      UserParcelable localUserParcelable = paramVarArgs[0];
      if (this.autoLogin)
      {
        ObraTixAuth localObraTixAuth = SdkRegistry.authApi.refreshToken(this.activity.context, localUserParcelable.accessToken);
        localObraTixAuth.mergeMyInfo(SdkRegistry.authApi.getMyInfo(this.activity.context, localObraTixAuth.mAccessKey));
        return localObraTixAuth;
      }
      // the token is still valid: keep the cached session, with the server's user info
      ObraTixAuth localObraTixAuth = ObraTixAuth.mergeMyUserinfoCache(localUserParcelable);
      localObraTixAuth.mergeMyInfo(SdkRegistry.authApi.getMyInfo(this.activity.context, localUserParcelable.accessToken));
      return localObraTixAuth;
    }
    catch (SdkErrorException localSdkErrorException)
    {
      localSdkErrorException.printStackTrace();
      this.errorCode = localSdkErrorException.errorCode;
      this.errorMessage = localSdkErrorException.getMessage();
      if (this.errorCode == -101)
      {
        // clear the saved access token
        UserParcelable localUserParcelable = this.activity.accountStore.getUser();
        localUserParcelable.accessToken = null;
        this.activity.accountStore.saveUser(localUserParcelable);
        this.logBuffer.append("_91005").append("_91008");
        new DataCollector(this.activity.context).reportLoginFailed(1, this.activity.userInfo.username, this.errorCode, this.logBuffer.toString());
      }
      if (localSdkErrorException.errorCode != -1) {
        this.errorMessage = SdkErrorException.messageForCode(this.errorCode);
      }
      return null;
    }
    catch (HttpException localHttpException) {}
    catch (IOException localIOException) {}
    // network failure: fall back to the cached user info
    if (!this.autoLogin)
    {
      this.activity.userInfo = this.activity.accountStore.getUser();
      this.activity.cancelPollingTasks();
      Login_RegActivity.pollThreadA = new MyInfoSyncThread(this.activity.context, this.activity.userInfo);
      Login_RegActivity.pollThreadA.start();
      return ObraTixAuth.mergeMyUserinfoCache(this.activity.userInfo);
    }
    this.errorCode = SdkErrorException.NETWORK_ERROR_CODE;
    this.errorMessage = SdkErrorException.messageForCode(this.errorCode);
    return null;
  }
  
  protected void handleAuth(ObraTixAuth paramObraTixAuth)
  {
    ProgressDialogUtils.dismiss();
    if (paramObraTixAuth == null)
    {
      ToastUtils.showShortToast(this.activity.context, "" + this.errorMessage);
      this.activity.switchToLogin();
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      this.activity.loginNotifier.reportLogin(1, this.activity.username, this.errorCode);
      return;
    }
    if (this.autoLogin)
    {
      this.logBuffer.append("_91006");
      new DataCollector(this.activity.context).reportLoginFailed(0, this.activity.userInfo.username, 0, this.logBuffer.toString());
      this.activity.userInfo.accessToken = paramObraTixAuth.mAccessKey;
      this.activity.userInfo.expireIn = Long.valueOf(paramObraTixAuth.mExpires);
      this.activity.userInfo.updateTime = Long.valueOf(paramObraTixAuth.mLongExpires);
      this.activity.userInfo.nickname = paramObraTixAuth.mUName;
      this.activity.userInfo.avatar = paramObraTixAuth.mAvatar;
      this.activity.userInfo.sAvatar = paramObraTixAuth.mBig_Avatar;
      this.activity.auth = paramObraTixAuth;
      this.activity.finishLoginWithAccount(this.activity.userInfo, paramObraTixAuth);
      SdkRegistry.netHelper.updateUser(this.activity.userInfo, paramObraTixAuth);
      this.activity.notifyLoginSuccess();
      return;
    }
    this.activity.userInfo.nickname = paramObraTixAuth.mUName;
    this.activity.userInfo.avatar = paramObraTixAuth.mAvatar;
    this.activity.userInfo.sAvatar = paramObraTixAuth.mBig_Avatar;
    this.activity.auth = paramObraTixAuth;
    this.activity.finishLoginWithAccount(this.activity.userInfo, paramObraTixAuth);
    SdkRegistry.netHelper.updateUser(this.activity.userInfo, paramObraTixAuth);
    this.activity.notifyLoginSuccess();
  }
  
  protected void showProgress(String... paramVarArgs)
  {
    if (paramVarArgs != null) {
      ToastUtils.showLongToast(this.activity.context, paramVarArgs[0]);
    }
  }
  
  @Override
  protected ObraTixAuth doInBackground(UserParcelable... paramVarArgs)
  {
    return loginInBackground(paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(ObraTixAuth paramObraTixAuth)
  {
    handleAuth(paramObraTixAuth);
  }
  
  @Override
  protected void onProgressUpdate(String... paramVarArgs)
  {
    showProgress(paramVarArgs);
  }
}
