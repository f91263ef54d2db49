/*
 * Handles the touch case of an input's clear button, next to ClearButtonWatcher and
 * ClearButtonFocusListener.
 */
package com.obratix.android.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Shows a clear button when its input is touched and has text. The touch goes on to the input.
 */
public class ClearButtonTouchListener implements View.OnTouchListener {

  private final EditText editText;
  private final ImageButton clearButton;

  public ClearButtonTouchListener(EditText editText, ImageButton clearButton) {
    this.editText = editText;
    this.clearButton = clearButton;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // An empty input leaves the button as it is; the button is not hidden here.
    if (editText.length() > 0) {
      clearButton.setVisibility(View.VISIBLE);
    }
    // Returning false leaves the event unconsumed, so the EditText still gets focus and places its
    // cursor.
    return false;
  }
}
