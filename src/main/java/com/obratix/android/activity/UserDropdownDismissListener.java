package com.obratix.android.activity;

import android.widget.PopupWindow;

import com.obratix.android.widget.SwitchImg;

class UserDropdownDismissListener
  implements PopupWindow.OnDismissListener
{
  final Login_RegActivity activity;
  
  UserDropdownDismissListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  public void onDismiss()
  {
    this.activity.moreUserSwitch.setStatus(SwitchImg.HIDE);
  }
}
