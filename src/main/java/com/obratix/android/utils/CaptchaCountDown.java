/*
 * Ties a CountDownHelper to one button; the base class drives it through onTick and onFinish.
 */
package com.obratix.android.utils;

import android.widget.Button;

/**
 * Counts down on an SMS-code button: the seconds left while it cannot be pressed, then "获取".
 */
public class CaptchaCountDown extends CountDownHelper {

  private final Button button;

  public CaptchaCountDown(Button button) {
    this.button = button;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division: 59999 ms left shows 59.
    button.setText("" + millisUntilFinished / 1000L);
    button.setClickable(false);
  }

  @Override
  public void onFinish() {
    button.setClickable(true);
    button.setText("获取");
  }
}
