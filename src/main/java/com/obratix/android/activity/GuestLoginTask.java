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
  String account;
  final Login_RegActivity activity;
  
  GuestLoginTask(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  protected ObraTixAuth loginInBackground(String... paramVarArgs)
  {
    this.account = paramVarArgs[0];
    ObraTixAuth localObraTixAuth;
    try
    {
      localObraTixAuth = SdkRegistry.authApi.register(this.activity.context, this.account);
      this.activity.auth = localObraTixAuth;
      if (!localObraTixAuth.mActivate)
      {
        this.activity.state = 8;
        Message localMessage = new Message();
        localMessage.what = 3;
        this.activity.handler.sendMessage(localMessage);
        localObraTixAuth = null;
      }
    }
    catch (SdkErrorException localSdkErrorException)
    {
      localSdkErrorException.printStackTrace();
      int i = localSdkErrorException.errorCode;
      String str = localSdkErrorException.getMessage();
      if (localSdkErrorException.errorCode == -105)
      {
        Message localMessage = new Message();
        localMessage.what = 1001;
        this.activity.handler.sendMessage(localMessage);
        localObraTixAuth = null;
      }
      else
      {
        if (localSdkErrorException.errorCode != -1) {
          str = SdkErrorException.messageForCode(i);
        }
        this.activity.loginNotifier = new DataCollector(this.activity.context, "");
        this.activity.loginNotifier.reportRegister(1, "", i);
        publishProgress(new String[] { "" + str });
        localObraTixAuth = null;
      }
    }
    return localObraTixAuth;
  }
  
  protected void handleAuth(ObraTixAuth paramObraTixAuth)
  {
    ProgressDialogUtils.dismiss();
    if (paramObraTixAuth != null)
    {
      this.activity.loginNotifier = new DataCollector(this.activity.context, "");
      this.activity.loginNotifier.reportRegister(0, "", 0);
      this.activity.auth = paramObraTixAuth;
      this.activity.onBiliAuthResult(this.activity.auth);
    }
  }
  
  protected void showProgress(String... paramVarArgs)
  {
    if (paramVarArgs != null) {
      ToastUtils.showLongToast(this.activity.context, paramVarArgs[0]);
    }
  }
  
  @Override
  protected ObraTixAuth doInBackground(String... paramVarArgs)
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
