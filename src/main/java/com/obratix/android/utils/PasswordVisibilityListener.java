/*
 * Connects a SwitchImg to an EditText, swapping the input's transformation method whenever the
 * switch reports a new status.
 */
package com.obratix.android.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.obratix.android.widget.SwitchImg;

/**
 * The eye switch of a password input: SHOW shows the password, any other status hides it.
 */
public class PasswordVisibilityListener implements SwitchImg.OnStatusChangeListener {

  /**
   * The input whose transformation is replaced on every status change.
   */
  private final EditText passwordEdit;

  public PasswordVisibilityListener(EditText passwordEdit) {
    this.passwordEdit = passwordEdit;
  }

  @Override
  public void onStatusChange(int status) {
    if (status == SwitchImg.SHOW) {
      passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    // Keeps the cursor at the end of the text after the transformation method is replaced.
    passwordEdit.setSelection(passwordEdit.length());
  }
}
