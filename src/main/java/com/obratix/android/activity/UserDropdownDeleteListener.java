package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.cache.UsernamePasswordMap;

class UserDropdownDeleteListener
  implements View.OnClickListener
{
  final Login_RegActivity activity;
  
  UserDropdownDeleteListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  /** The adapter tags each delete button with its row's position. */
  public void onClick(View paramView)
  {
    delOnClick(paramView, ((Integer)paramView.getTag()).intValue());
  }
  
  public void delOnClick(View paramView, int paramInt)
  {
    String str = (String)this.activity.userAutoAdapter.mList.get(paramInt);
    UsernamePasswordMap localUsernamePasswordMap = this.activity.localAccountStore.getUsernameMap();
    localUsernamePasswordMap.usernamePasswordMap.remove(str);
    this.activity.localAccountStore.saveUsernameMap(localUsernamePasswordMap);
    this.activity.userAutoAdapter.mList.remove(str);
    this.activity.userAutoAdapter.notifyDataSetChanged();
    this.activity.userListPopup.update();
  }
}
