/*
 * Handles a successful activation request for Login_RegActivity: it copies only the activation
 * flag into the activity's current auth and then continues the path chosen by action.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.SdkRegistry;
import com.obratix.android.utils.LogUtils;

class ActivateCallback
  extends SimpleTaskCallBackListener
{
  final Login_RegActivity activity;
  final int action;
  
  ActivateCallback(Login_RegActivity activity, Context context, int action)
  {
    super(context);
    this.activity = activity;
    this.action = action;
  }
  
  @Override
  public void onSuccess(Bundle bundle)
  {
    ObraTixAuth auth = bundle.getParcelable("auth");
    if (auth != null)
    {
      LogUtils.d(auth.toString());
      // Only mActivate is copied. The activity's existing auth, not the returned one, is what gets
      // passed on.
      this.activity.auth.mActivate = auth.mActivate;
      // With 2001, onAuthResult runs and the session is saved with userInfo; 2002 only calls
      // onBiliAuthResult. Any other action, or a bundle without auth, does nothing.
      if (this.action == 2001)
      {
        this.activity.onAuthResult(this.activity.auth, true);
        SdkRegistry.sdkManager.saveSession(this.activity.userInfo, this.activity.auth);
      }
      else if (this.action == 2002)
      {
        this.activity.onBiliAuthResult(this.activity.auth);
      }
    }
  }
}
