/*
 * Feeds a list view from mList, drawing one row per ResultInfo with its message as the text. Rows
 * reuse the saved-accounts item layout, and its delete button is hidden once when a row is first
 * inflated.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obratix.android.cache.ResultInfo;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the area list: each area's name. Shares the row layout of the saved-accounts list,
 * without its delete button.
 */
public class AreaAutoViewAdapter extends BaseAdapter {

  /** The areas (ResultInfo), in row order. */
  public List mList = new ArrayList();

  /**
   * Built once from the constructor's context and used for every new row.
   */
  private final LayoutInflater inflater;

  public AreaAutoViewAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public Object getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the row position, so ids change whenever mList is reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Only a row with no recycled view is inflated. Recycled rows come from this adapter, so their
    // delete button is already hidden.
    if (view == null) {
      view = inflater.inflate(LayoutIds.obratix_item_userauto, parent, false);
      view.findViewById(ResourceIds.obratix_id_item_useraotu_del).setVisibility(View.GONE);
    }
    TextView name = (TextView) view.findViewById(ResourceIds.obratix_id_item_userauto_user);
    // Every element must be a ResultInfo; any other type fails here with a ClassCastException.
    name.setText(((ResultInfo) mList.get(position)).getMessage());
    return view;
  }
}
