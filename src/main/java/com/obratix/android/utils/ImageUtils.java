/*
 * Puts a bitmap into an ImageView, ignoring null input.
 */
package com.obratix.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageUtils {

  /**
   * Shows the bitmap in the view. Without a bitmap (a failed load) the view keeps its image.
   */
  public static void setBitmap(ImageView view, Bitmap bitmap) {
    // A null view is skipped too, so callers need not check either argument.
    if (view == null || bitmap == null) {
      return;
    }
    view.setImageBitmap(bitmap);
  }
}
