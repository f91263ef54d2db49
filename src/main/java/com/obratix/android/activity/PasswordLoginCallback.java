package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.DataCollector;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.ToastUtils;

class PasswordLoginCallback
  extends SimpleTaskCallBackListener
{
  final Login_RegActivity activity;
  
  PasswordLoginCallback(Login_RegActivity paramLogin_RegActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramLogin_RegActivity;
  }
  
  public void onFailed(Bundle paramBundle)
  {
    int i = paramBundle.getInt("e_code", -1);
    String str = paramBundle.getString("message");
    if (i == 500001)
    {
      Message localMessage = new Message();
      localMessage.what = 3;
      this.activity.handler.sendMessage(localMessage);
      return;
    }
    ToastUtils.showShortToast(this.activity.context, str);
    this.activity.loginNotifier = new DataCollector(this.activity.context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, "", SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
    this.activity.loginNotifier.reportLogin(1, this.activity.username, i);
  }
  
  @Override
  public void onSuccess(Bundle paramBundle)
  {
    ObraTixAuth auth = paramBundle.getParcelable("auth");
    this.activity.auth = auth;
    if (auth != null)
    {
      if (!auth.mActivate)
      {
        // account not activated yet: ask the user to activate it
        this.activity.auth = auth;
        Message localMessage = new Message();
        localMessage.what = 3;
        this.activity.handler.sendMessage(localMessage);
      }
      else
      {
        this.activity.onAuthResult(auth, true);
        SdkRegistry.netHelper.saveSession(this.activity.userInfo, auth);
      }
    }
  }
}
