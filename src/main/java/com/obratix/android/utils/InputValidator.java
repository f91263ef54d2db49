/*
 * Each check reads the fields in form order and stops at the first failure, so at most one toast
 * is shown per check.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.widget.TextView;

import com.obratix.android.SdkRegistry;

/**
 * The input checks of the phone forms (register, reset password, guest bind). The first field that
 * fails gets a toast and the focus, and the check answers false.
 */
public class InputValidator {

  /**
   * The phone number: present and well formed.
   */
  public static boolean isPhoneValid(Context context, TextView phoneEdit) {
    // Trimmed first, so a field holding only spaces counts as empty and gets the empty-field
    // message, not the format message.
    String phone = phoneEdit.getText().toString().trim();
    if (phone.length() == 0) {
      return refuse(context, phoneEdit, "请输入手机号");
    }
    // The format rule lives in SdkRegistry.utils; this method only chooses which message to show.
    if (!SdkRegistry.utils.checkPhone(phone)) {
      return refuse(context, phoneEdit, "手机号格式不正确，请输入正确的手机号");
    }
    return true;
  }

  /**
   * The phone number, the SMS code and the password, each present and well formed, and the terms
   * agreed.
   */
  public static boolean isRegisterInputValid(Context context, TextView phoneEdit,
      TextView captchaEdit, TextView passwordEdit, boolean agreed) {
    // The phone toast and focus have already been given by isPhoneValid, so this just returns
    // false.
    if (!isPhoneValid(context, phoneEdit)) {
      return false;
    }
    String captcha = captchaEdit.getText().toString().trim();
    if (captcha.length() == 0) {
      return refuse(context, captchaEdit, "请输入验证码");
    }
    if (!SdkRegistry.utils.checkCaptcha(captcha)) {
      return refuse(context, captchaEdit, "验证码格式不正确，请输入正确的验证码");
    }
    String password = passwordEdit.getText().toString().trim();
    if (password.length() == 0) {
      return refuse(context, passwordEdit, "请输入密码");
    }
    if (!SdkRegistry.utils.checkPassword(password)) {
      return refuse(context, passwordEdit, "密码格式不正确，请输入正确的密码");
    }
    // The agreement has no text field, so there is a toast but no focus change.
    if (!agreed) {
      ToastUtils.showShortToast(context, "您没有同意我们的服务条款");
      return false;
    }
    return true;
  }

  /**
   * Returns false so callers can write return refuse(...) as their failing result.
   */
  private static boolean refuse(Context context, TextView field, String message) {
    ToastUtils.showShortToast(context, message);
    field.requestFocus();
    return false;
  }
}
