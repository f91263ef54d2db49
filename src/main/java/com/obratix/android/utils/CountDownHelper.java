/*
 * Counts down 60 seconds in one-second steps; subclasses supply the CountDownTimer callbacks
 * onTick and onFinish.
 */
package com.obratix.android.utils;

import android.os.CountDownTimer;

/**
 * The wait before another SMS code can be asked for: 60 seconds, ticking every second.
 */
public abstract class CountDownHelper extends CountDownTimer {

  /**
   * The full wait; at one tick per second it gives about sixty onTick calls before onFinish.
   */
  public static final long MILLIS_IN_FUTURE = 60000L;
  public static final long COUNT_DOWN_INTERVAL = 1000L;

  public CountDownHelper() {
    super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
  }
}
