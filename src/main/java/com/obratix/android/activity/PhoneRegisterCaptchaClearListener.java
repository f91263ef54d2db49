/*
 * Clear button for the register code field captchaEditReg; the image captcha field captchaEdit is
 * left untouched.
 */
package com.obratix.android.activity;

import android.view.View;

class PhoneRegisterCaptchaClearListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  PhoneRegisterCaptchaClearListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.captchaEditReg.setText("");
  }
}
