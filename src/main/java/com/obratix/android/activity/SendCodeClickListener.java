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
  private String action;
  private CountDownTimer countDownTimer;
  private String hint;
  private Button[] obtionBtns;
  private TextView textView;
  
  public SendCodeClickListener(Login_RegActivity paramLogin_RegActivity, TextView paramTextView, String paramString1, String paramString2, CountDownTimer paramCountDownTimer, Button... paramVarArgs)
  {
    this.activity = paramLogin_RegActivity;
    this.textView = paramTextView;
    this.action = paramString1;
    this.hint = paramString2;
    this.countDownTimer = paramCountDownTimer;
    this.obtionBtns = paramVarArgs;
  }
  
  public void onClick(View paramView)
  {
    if (InputValidator.isPhoneValid(this.activity.context, this.textView))
    {
      this.activity.sendCaptchaCode(this.textView, this.action, this.hint);
      Button[] buttons = this.obtionBtns;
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
