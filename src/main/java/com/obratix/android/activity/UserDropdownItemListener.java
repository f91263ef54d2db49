package com.obratix.android.activity;

import android.view.View;
import android.widget.AdapterView;

class UserDropdownItemListener
  implements AdapterView.OnItemClickListener
{
  final Login_RegActivity activity;
  
  UserDropdownItemListener(Login_RegActivity paramLogin_RegActivity)
  {
    this.activity = paramLogin_RegActivity;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str1 = (String)this.activity.userAutoAdapter.mList.get(paramInt);
    this.activity.usernameEdit.setText("" + str1);
    String str2 = (String)this.activity.localAccountStore.getUsernameMap().usernamePasswordMap.get(str1);
    this.activity.loginPasswordEdit.setText("" + str2);
    this.activity.dismissUserDropdown();
  }
}
