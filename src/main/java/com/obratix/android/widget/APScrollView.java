/*
 * A ScrollView with nothing added. Its three constructors pass straight through, so it can be
 * built in code or inflated from a layout, with or without a style.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the login and register forms.
 */
public class APScrollView extends ScrollView {

  public APScrollView(Context context) {
    super(context);
  }

  public APScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public APScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
