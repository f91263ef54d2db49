/*
 * Handles the result of the account-password login. A success with an activated auth reports it
 * and saves the session. An inactive auth, or a failure with e_code 500001, sends message 3 so
 * LoginHandler shows the activation page. Other failures toast the server message and report the
 * failed login with the typed username and code.
 */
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
  
  PasswordLoginCallback(Login_RegActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }
  
  public void onFailed(Bundle bundle)
  {
    // Defaults to -1 when the bundle has no e_code.
    int code = bundle.getInt("e_code", -1);
    String errorMessage = bundle.getString("message");
    // 500001 is neither toasted nor reported; it only routes to activation.
    if (code == 500001)
    {
      Message message = new Message();
      message.what = 3;
      this.activity.handler.sendMessage(message);
      return;
    }
    ToastUtils.showShortToast(this.activity.context, errorMessage);
    this.activity.loginNotifier = new DataCollector(this.activity.context, SdkConfig.platformUrl, SdkConfig.gameId, SdkConfig.appKey, "", SdkConfig.guestFlag, SdkConfig.versionName, SdkConfig.distributor, SdkConfig.loginType);
    this.activity.loginNotifier.reportLogin(1, this.activity.username, code);
  }
  
  @Override
  public void onSuccess(Bundle bundle)
  {
    ObraTixAuth auth = bundle.getParcelable("auth");
    // auth is stored before the null check, so a bundle without one clears the previous auth and
    // does nothing else.
    this.activity.auth = auth;
    if (auth != null)
    {
      if (!auth.mActivate)
      {
        // account not activated yet: ask the user to activate it
        this.activity.auth = auth;
        Message message = new Message();
        message.what = 3;
        this.activity.handler.sendMessage(message);
      }
      else
      {
        // The session is saved only after onAuthResult, using the activity's userInfo together
        // with this auth.
        this.activity.onAuthResult(auth, true);
        SdkRegistry.sdkManager.saveSession(this.activity.userInfo, auth);
      }
    }
  }
}
