package com.obratix.android.activity;

import android.view.View;

class PhoneRegisterCaptchaClearListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  PhoneRegisterCaptchaClearListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.captchaEditReg.setText("");
  }
}
