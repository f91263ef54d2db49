/*
 * Ends the activation-code flow once the request succeeds, using the action given at construction
 * to pick how the activity finishes.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;

class ActivationCodeCallback
  extends SimpleTaskCallBackListener
{
  final Login_RegActivity activity;
  final int action;
  
  ActivationCodeCallback(Login_RegActivity activity, Context context, int action)
  {
    super(context);
    this.activity = activity;
    this.action = action;
  }
  
  @Override
  public void onSuccess(Bundle bundle)
  {
    // 2001 finishes with touristResult, 2002 shows the tourist screen and finishes, and any other
    // value does nothing.
    if (this.action == 2001) {
      this.activity.finishWithResult(this.activity.touristResult);
    } else if (this.action == 2002) {
      this.activity.showTouristAndFinish();
    }
  }
}
