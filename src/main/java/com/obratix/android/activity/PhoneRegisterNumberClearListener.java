/*
 * Clear button for the register number in regUsernameEdit; it empties that field and touches no
 * other.
 */
package com.obratix.android.activity;

import android.view.View;

class PhoneRegisterNumberClearListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  PhoneRegisterNumberClearListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.regUsernameEdit.setText("");
  }
}
