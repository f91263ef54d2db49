package com.obratix.android.activity;

import android.view.View;

class PhoneRegisterNumberClearListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  PhoneRegisterNumberClearListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.regUsernameEdit.setText("");
  }
}
