/*
 * Handles a tap in the UsernamePopup list: it copies the tapped entry's message into the popup's
 * label, stores the position in the shared CountryCodes.currentIndex and closes the popup.
 */
package com.obratix.android.utils;

import android.view.View;
import android.widget.AdapterView;

import com.obratix.android.cache.ResultInfo;

class UsernameItemClickListener implements AdapterView.OnItemClickListener {
  
  /** 所属的弹出列表 */
  final UsernamePopup owner;
  
  /**
   * 构造方法
   * 
   * @param usernamePopup 所属的弹出列表
   */
  UsernameItemClickListener(UsernamePopup usernamePopup) {
    owner = usernamePopup;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position also indexes CountryCodes.countries, because show fills the adapter from that
    // list in order.
    String areaName = ((ResultInfo) owner.adapter.mList.get(position)).getMessage();
    owner.textView.setText("" + areaName);
    CountryCodes.currentIndex = position;//设置当前country Code属于第几个国家。
    owner.dismiss();
  }
}
