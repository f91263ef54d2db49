/*
 * Shows a drop-down list of the CountryCodes.countries entries under an anchor view, sized from
 * two other views. The PopupWindow, its ListView and adapter are built on the first show and
 * reused afterwards; release drops them so the next show rebuilds from the current country list. A
 * pick goes through UsernameItemClickListener, which writes into textView and reads adapter, so
 * both have package access.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obratix.android.cache.ResultInfo;
import com.obratix.android.widget.AreaAutoViewAdapter;

public class UsernamePopup {
  
  private PopupWindow popupWindow;
  private Context context;
  private View anchorView;
  TextView textView;
  private View heightView;
  private View widthView;

  AreaAutoViewAdapter adapter;
  
  public UsernamePopup(Context context, TextView areaNameText, View anchorView, View heightView,
      View widthView) {
    this.context = context;
    this.textView = areaNameText;
    this.anchorView = anchorView;
    this.heightView = heightView;
    this.widthView = widthView;
  }
  
  public void show() {
    // Does nothing while already showing; otherwise the size is reapplied on every show, so the
    // popup follows the current width of widthView and three quarters of heightView's height, for
    // example 600px for an 800px view.
    if (popupWindow == null || !popupWindow.isShowing()) {
      if (popupWindow == null) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.obratix_username_list, null);
        ListView list =
            (ListView) view.findViewById(ResourceIds.obratix_id_username_list);
        list.setOnItemClickListener(new UsernameItemClickListener(this));
        adapter = new AreaAutoViewAdapter(context);
        list.setAdapter(adapter);
        // The list is filled only once per built window, so later changes to
        // CountryCodes.countries appear only after release.
        adapter.mList.addAll(CountryCodes.countries);
        adapter.notifyDataSetChanged();
        popupWindow =
            new PopupWindow(view, widthView.getWidth(), (int) (heightView.getHeight() * 0.75));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      }
      popupWindow.setWidth(widthView.getWidth());
      popupWindow.setHeight((int) (heightView.getHeight() * 0.75));
      popupWindow.update();
      popupWindow.showAsDropDown(anchorView);
    }
  }
  
  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  /**
   * Opens the list and answers the name of the area at index, for the caller's label.
   */
  public String updateWheel(int index) {
    show();
    // index must lie within CountryCodes.countries, or get throws; this call leaves
    // CountryCodes.currentIndex unchanged.
    return ((ResultInfo) CountryCodes.countries.get(index)).getMessage();
  }

  public void dismiss() {
    if (popupWindow == null) {
      return;
    }
    popupWindow.dismiss();
  }

  /**
   * Unlike dismiss, this forgets the window, so the next show inflates a fresh one.
   */
  public void release() {
    if (popupWindow == null) {
      return;
    }
    popupWindow.dismiss();
    popupWindow = null;
  }
}
