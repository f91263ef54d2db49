package com.obratix.android.activity;

import android.view.View;

class UsernameRegisterClickListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  UsernameRegisterClickListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.showUnameRegister();
  }
}
