/*
 * Sends a tap on the back button to the activity's onBackPressed, so it acts like the system back
 * key.
 */
package com.obratix.android.activity;

import android.view.View;

class BackClickListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  BackClickListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
