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
  
  SsoLoginTask(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  protected ObraTixAuth loginInBackground(UserParcelable... paramVarArgs)
  {
    try
    {
      UserParcelable localUserParcelable = paramVarArgs[0];
      ObraTixAuth localObraTixAuth = SdkRegistry.authApi.authorizeByToken(this.activity.context, localUserParcelable.accessToken);
      this.activity.auth = localObraTixAuth;
      if (!localObraTixAuth.mActivate)
      {
        Message localMessage = new Message();
        localMessage.what = 3;
        this.activity.handler.sendMessage(localMessage);
        localObraTixAuth = null;
      }
      return localObraTixAuth;
    }
    catch (SdkErrorException localSdkErrorException)
    {
      localSdkErrorException.printStackTrace();
      String str = localSdkErrorException.getMessage();
      if (localSdkErrorException.errorCode != -1) {
        str = SdkErrorException.messageFor(localSdkErrorException);
      }
      publishProgress(new String[] { "" + str });
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      this.activity.loginNotifier.reportLogin(1, this.activity.userInfo.accessToken, localSdkErrorException.errorCode);
      return null;
    }
    catch (HttpException localHttpException) {}
    catch (IOException localIOException) {}
    publishProgress(new String[] { "" });
    this.activity.loginNotifier = new DataCollector(this.activity.context, "");
    this.activity.loginNotifier.reportLogin(1, this.activity.userInfo.accessToken, -1);
    return null;
  }
  
  protected void handleAuth(ObraTixAuth paramObraTixAuth)
  {
    ProgressDialogUtils.dismiss();
    if (paramObraTixAuth != null)
    {
      this.activity.username = "";
      this.activity.password = "";
      this.activity.onAuthResult(paramObraTixAuth, false);
      LogUtils.d("onActivityResult", this.activity.userInfo.toString());
      this.activity.userInfo.username = this.activity.username;
      SdkRegistry.netHelper.updateUser(this.activity.userInfo, paramObraTixAuth);
    }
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
