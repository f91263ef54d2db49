/*
 * Deletes one remembered account from the login screen's history dropdown. The saved
 * username-to-password map is rewritten first, and then the adapter list and the popup are
 * refreshed.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.cache.UsernamePasswordMap;

class UserDropdownDeleteListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  UserDropdownDeleteListener(Login_RegActivity activity)
  {
    this.activity = activity;
  }
  
  /** The adapter tags each delete button with its row's position. */
  public void onClick(View view)
  {
    delOnClick(view, (Integer)view.getTag());
  }
  
  public void delOnClick(View view, int position)
  {
    // Read before either removal, since the position is only valid against the list as it stands
    // now.
    String username = (String)this.activity.userAutoAdapter.mList.get(position);
    UsernamePasswordMap accounts = this.activity.localAccountStore.getUsernameMap();
    accounts.usernamePasswordMap.remove(username);
    this.activity.localAccountStore.saveUsernameMap(accounts);
    // Removes by value, so the first entry equal to this name is the one that goes.
    this.activity.userAutoAdapter.mList.remove(username);
    this.activity.userAutoAdapter.notifyDataSetChanged();
    this.activity.userListPopup.update();
  }
}
