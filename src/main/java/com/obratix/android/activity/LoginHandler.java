/*
 * Lets background work drive the login screen. A worker posts a Message, and this handler runs the
 * matching page switch on its looper. The no-argument Handler constructor binds to the creating
 * thread's looper, so create it on the main thread. Unknown what codes are ignored.
 */
package com.obratix.android.activity;

import android.os.Handler;
import android.os.Message;

class LoginHandler
  extends Handler
{
  private Login_RegActivity activity;
  
  public LoginHandler(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message msg)
  {
    if (this.activity != null)
    {
      switch (msg.what)
      {
      case 3: 
        this.activity.showActivate();
        break;
      case 1001: 
        this.activity.showCaptchaDialog();
        break;
      case 1002: 
        this.activity.showResetPassword();
        break;
      case 1004: 
        this.activity.showRegisterSubmit();
        break;
      case 1005: 
        this.activity.switchToLogin();
        break;
      default: 
        break;
      }
    }
  }
}
