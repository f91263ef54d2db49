/*
 * Runs however the history popup closes and puts the arrow switch back to HIDE, so its status
 * matches the closed list.
 */
package com.obratix.android.activity;

import android.widget.PopupWindow;

import com.obratix.android.widget.SwitchImg;

class UserDropdownDismissListener
  implements PopupWindow.OnDismissListener
{
  final Login_RegActivity activity;
  
  UserDropdownDismissListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onDismiss()
  {
    this.activity.moreUserSwitch.setStatus(SwitchImg.HIDE);
  }
}
