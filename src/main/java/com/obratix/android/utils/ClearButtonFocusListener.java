/*
 * Handles the focus case of an input's clear button, working with ClearButtonWatcher and
 * ClearButtonTouchListener on the same button.
 */
package com.obratix.android.utils;

import android.view.View;
import android.widget.ImageButton;

/**
 * Hides a clear button when its input loses focus. Typing (ClearButtonWatcher) or a touch
 * (ClearButtonTouchListener) shows it again.
 */
public class ClearButtonFocusListener implements View.OnFocusChangeListener {

  private final ImageButton clearButton;

  public ClearButtonFocusListener(ImageButton clearButton) {
    this.clearButton = clearButton;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Gaining focus changes nothing, so the button reappears only through the watcher or the touch
    // listener.
    if (!hasFocus) {
      clearButton.setVisibility(View.GONE);
    }
  }
}
