/*
 * Click handler that switches the login/register screen to its user name registration form through
 * showUnameRegister.
 */
package com.obratix.android.activity;

import android.view.View;

class UsernameRegisterClickListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  UsernameRegisterClickListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.showUnameRegister();
  }
}
