/*
 * Holds a HIDE or SHOW status and shows the matching drawable from the layout. Its own click
 * listener flips the status through setStatus and then notifies the listener. A direct setStatus
 * call changes the image without notifying anyone.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obratix.android.utils.AttrResources;

import java.util.Arrays;

/**
 * A two-state image switch (a password's eye, the saved-accounts arrow). A click flips it between
 * SHOW and HIDE and tells the listener; setStatus only sets the state and its image. The images
 * come from the layout's img_show and img_hide.
 */
public class SwitchImg extends ImageView {

  public static final int HIDE = 0;
  public static final int SHOW = 1;
  /** The saved-accounts arrow when the list is closed: drawn and handled as HIDE. */
  public static final int DROP = HIDE;

  /** Told of the new status after a click. */
  public interface OnStatusChangeListener {
    void onStatusChange(int status);
  }

  private Drawable showImage;
  private Drawable hideImage;
  /**
   * Starts at HIDE, so the hide image is shown after construction.
   */
  private int status = HIDE;
  private OnStatusChangeListener listener;

  public SwitchImg(Context context) {
    this(context, null);
  }

  public SwitchImg(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwitchImg(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (attrs != null) {
      int[] set = {AttrResources.img_show, AttrResources.img_hide};
      // Sorted because obtainStyledAttributes needs an ordered array; binarySearch recovers each
      // attribute's slot.
      Arrays.sort(set);
      TypedArray a = context.obtainStyledAttributes(attrs, set);
      // An image left out of the layout comes back null. Built in code without attrs, both images
      // stay null.
      showImage = a.getDrawable(Arrays.binarySearch(set, AttrResources.img_show));
      hideImage = a.getDrawable(Arrays.binarySearch(set, AttrResources.img_hide));
      a.recycle();
    }
    // Setting its own click listener means a caller calling setOnClickListener would replace the
    // flipping behaviour.
    setClickable(true);
    setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // Any status other than SHOW, including a value set by hand, flips to SHOW.
        setStatus(status == SHOW ? HIDE : SHOW);
        if (listener != null) {
          // Called after the status and image have changed, so the listener sees the new state.
          listener.onStatusChange(status);
        }
      }
    });
    showStatusImage();
  }

  public void setStatus(int status) {
    this.status = status;
    showStatusImage();
  }

  public void setOnStatusChangeListener(OnStatusChangeListener listener) {
    this.listener = listener;
  }

  private void showStatusImage() {
    Drawable image = status == SHOW ? showImage : hideImage;
    // A missing image leaves the previous drawable on screen instead of clearing it.
    if (image != null) {
      setImageDrawable(image);
    }
  }
}
