/*
 * Lets the first click through, then drops clicks that come too soon after the last accepted one.
 */
package com.obratix.android.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets the first click through and ignores clicks that follow the last
 * accepted one within a second.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

  public static final long MIN_INTERVAL_MILLIS = 1000L;

  /**
   * -1 means no click has been accepted yet, so the first click always passes.
   */
  private long lastClickTime = -1L;

  public DebouncedClickListener() {
  }

  public abstract void click(View v);

  @Override
  public void onClick(View v) {
    // elapsedRealtime is not moved by wall-clock changes. For example, if a click at 5000 is
    // accepted, one at 5600 is dropped (600 < 1000) and one at 6000 passes. Dropped clicks do not
    // move lastClickTime.
    long now = SystemClock.elapsedRealtime();
    if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL_MILLIS) {
      return;
    }
    lastClickTime = now;
    click(v);
  }
}
