/*
 * Register submit button. InputValidator checks the number, code and password fields together with
 * the agreement box state read at tap time, and doRegister runs only if all of them pass.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputValidator;

class PhoneRegisterSubmitListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  PhoneRegisterSubmitListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    if (InputValidator.isRegisterInputValid(this.activity.context, this.activity.regUsernameEdit, this.activity.captchaEditReg, this.activity.regPasswordEdit, this.activity.regAgreeLayout.isChecked())) {
      this.activity.doRegister();
    }
  }
}
