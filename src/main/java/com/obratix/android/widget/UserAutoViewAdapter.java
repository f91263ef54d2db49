/*
 * Feeds the saved-accounts dropdown from mList, one username per row. Every row's delete button
 * shares one listener and carries its current row position as a tag, so that listener can tell
 * which entry was tapped.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the saved-accounts list: the username and a delete button. The delete button carries
 * its row's position as its tag.
 */
public class UserAutoViewAdapter extends BaseAdapter {

  /** The usernames (String), in row order. */
  public List mList = new ArrayList();

  private final LayoutInflater inflater;
  /**
   * One listener for all rows; it may be null, which leaves the buttons without a handler.
   */
  private View.OnClickListener delOnClickListener;

  public UserAutoViewAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public void setDelOnClickListener(View.OnClickListener listener) {
    delOnClickListener = listener;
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = inflater.inflate(LayoutIds.obratix_item_userauto, parent, false);
    }
    TextView user = (TextView) view.findViewById(ResourceIds.obratix_id_item_userauto_user);
    // Every element must be a String; any other type fails here with a ClassCastException.
    user.setText((String) mList.get(position));
    View del = view.findViewById(ResourceIds.obratix_id_item_useraotu_del);
    // Set on every call, not only at inflation, because a recycled row may now show a different
    // position.
    del.setTag(Integer.valueOf(position));
    // Reattached each time, so rows drawn after setDelOnClickListener use the newest listener.
    del.setOnClickListener(delOnClickListener);
    return view;
  }
}
