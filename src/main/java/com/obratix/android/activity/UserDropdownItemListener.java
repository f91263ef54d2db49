/*
 * Fills the login form from a picked history row. The name comes from the adapter's list at that
 * position and its password from the freshly loaded local account map; the dropdown closes after
 * both fields are set.
 */
package com.obratix.android.activity;

import android.view.View;
import android.widget.AdapterView;

class UserDropdownItemListener
  implements AdapterView.OnItemClickListener
{
  final Login_RegActivity activity;
  
  UserDropdownItemListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String username = (String)this.activity.userAutoAdapter.mList.get(position);
    this.activity.usernameEdit.setText("" + username);
    String password = (String)this.activity.localAccountStore.getUsernameMap().usernamePasswordMap.get(username);
    this.activity.loginPasswordEdit.setText("" + password);
    this.activity.dismissUserDropdown();
  }
}
