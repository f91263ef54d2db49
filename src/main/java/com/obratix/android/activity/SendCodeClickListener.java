/*
 * Click handler that requests a verification code for phoneView once InputValidator.isPhoneValid
 * accepts it. It sends the stored captcha and type, then makes every button it was given
 * unclickable.
 */
package com.obratix.android.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.utils.InputValidator;

class SendCodeClickListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  private String captcha;
  private CountDownTimer countDownTimer;
  private String type;
  /**
   * Varargs from the constructor; if no buttons were passed, the loop after the request does
   * nothing.
   */
  private Button[] buttons;
  private TextView phoneView;
  
  public SendCodeClickListener(Login_RegActivity activity, TextView phoneView, String captcha, String type, CountDownTimer countDownTimer, Button... buttons)
  {
    this.activity = activity;
    this.phoneView = phoneView;
    this.captcha = captcha;
    this.type = type;
    this.countDownTimer = countDownTimer;
    this.buttons = buttons;
  }
  
  public void onClick(View view)
  {
    if (InputValidator.isPhoneValid(this.activity.context, this.phoneView))
    {
      // The request starts before the buttons are disabled; an invalid phone leaves them
      // clickable.
      this.activity.sendCaptchaCode(this.phoneView, this.captcha, this.type);
      Button[] buttons = this.buttons;
      int j = buttons.length;
      int i = 0;
      while (i < j)
      {
        buttons[i].setClickable(false);
        i += 1;
      }
    }
  }
}
