package com.obratix.android.activity;

import android.view.View;

class BackClickListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  BackClickListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.onBackPressed();
  }
}
