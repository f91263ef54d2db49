/*
 * Holds at most one progress dialog in a static field that show and dismiss share. show always
 * closes the previous one first. showDialog builds a separate alert that is not tracked.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's one progress dialog, and a plain message dialog.
 */
public class ProgressDialogUtils {

  /**
   * The dialog last opened by show, or null once dismissed.
   */
  private static ProgressDialog progressDialog;

  /**
   * Shows a progress dialog; one shown before is closed first.
   */
  public static ProgressDialog show(Context context, String title, String message,
      boolean indeterminate, boolean cancelable) {
    // Closes any earlier dialog so that two progress dialogs are never open from this class at
    // once.
    dismiss();
    progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    return progressDialog;
  }

  /**
   * Closes the progress dialog if one is shown. Callable from any thread, also when none is shown.
   */
  public static void dismiss() {
    // The field is cleared before dismissing, so a second dismiss finds null and returns, even if
    // the first dismiss throws.
    ProgressDialog dialog = progressDialog;
    progressDialog = null;
    if (dialog == null) {
      return;
    }
    try {
      dialog.dismiss();
    } catch (Exception e) {
      // A failing dismiss is logged and ignored, so callers need no try block.
      LogUtils.printExceptionStackTrace(e);
    }
  }

  /**
   * Shows a message with an icon and an OK button.
   */
  public static void showDialog(Activity activity, String title, String message, int iconResId) {
    // No dialog is built for a missing or finishing activity.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setIcon(iconResId);
    builder.setTitle(title);
    builder.setMessage(message);
    // With a null listener, the OK button only closes the dialog.
    builder.setPositiveButton(android.R.string.ok, null);
    builder.show();
  }
}
