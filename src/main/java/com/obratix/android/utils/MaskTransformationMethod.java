/*
 * Passes the text through unchanged, so an input shows its characters as typed.
 */
package com.obratix.android.utils;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows an input's text as typed. The screens set it on their inputs in place of the layout's
 * transformation; the password switch then sets the password inputs' own.
 */
public class MaskTransformationMethod implements TransformationMethod {

  @Override
  public CharSequence getTransformation(CharSequence source, View view) {
    // The text is returned as is; no masking is applied.
    return source;
  }

  /**
   * Nothing depends on focus, so this does nothing.
   */
  @Override
  public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
      Rect previouslyFocusedRect) {
  }
}
