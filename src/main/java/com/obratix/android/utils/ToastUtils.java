/*
 * Shows a message in a centered toast that uses a custom inflated layout in place of the default
 * view. The context must be an Activity, because its layout inflater is used, while the toast
 * itself is built on the application context. Null or empty messages show nothing, and the two
 * methods differ only in the value given to setDuration.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
  
  /**
   * 自定义Toast
   */
  public static void showShortToast(Context context, String message) {
    if (message == null || message.equals("")) {
      return;
    }
    View layout = ((Activity)context).getLayoutInflater().inflate(LayoutIds.obratix_layout_toast_custom, null);
    TextView tv = (TextView) layout.findViewById(ResourceIds.obratix_id_toastText);
    tv.setText(message);
    // The default view built from this message is replaced by the custom layout set below, which
    // carries the same text.
    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
    
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(500);
    toast.setView(layout);
    toast.show();
  }
  
  public static void showLongToast(Context context, String message) {
    if (message == null || message.equals("")) {
      return;
    }
    View layout = ((Activity)context).getLayoutInflater().inflate(LayoutIds.obratix_layout_toast_custom, null);
    TextView tv = (TextView) layout.findViewById(ResourceIds.obratix_id_toastText);
    tv.setText(message);
    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
    
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout);
    toast.show();
  }
}
