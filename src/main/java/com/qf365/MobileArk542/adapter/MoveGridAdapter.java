/*
 * Grid adapter for the channel grid side. It reads the grid list through the helper on every call,
 * so moves the helper makes appear after notifyDataSetChanged. removeItem passes the position to
 * helper.setGridToList, which moves the item to the list side and refreshes both views. Row views
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.qf365.MobileArk542.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.view.MoveGridBaseAdapter;

public class MoveGridAdapter extends BaseAdapter implements MoveGridBaseAdapter {

	private Context context;
	/**
	 * Overwritten on every getView call, so it refers only to the row bound most recently.
	 */
	private ViewHolder holder;
	private GridVAndListVHelper helper;
	private LayoutInflater inflater;

	public MoveGridAdapter(GridVAndListVHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return helper.getGridChListItems().size();
	}

	@Override
	public Object getItem(int position) {
		return helper.getGridChListItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is built once per inflated view and stored in its tag, so later binds of that
		// view skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_gridview_item,
					null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.g_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (helper.getGridChListItems().get(position).getTitle() != null) {
			holder.textView.setText(helper.getGridChListItems().get(position)
					.getTitle());
		}

		// The first tile is drawn grey (0xff999999) and the others dark (0xff333333). The colour
		// is set on every bind because a recycled view may come from another position.
		if (position == 0) {
			holder.textView.setTextColor(0xff999999);
		} else {
			holder.textView.setTextColor(0xff333333);
		}
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
	}

	@Override
	public void removeItem(int position) {
		// The helper removes the item from the grid list, prepends it to the list side, and
		// notifies both adapters.
		helper.setGridToList(position);
	}

	@Override
	public void hitVItem(int index) {
	}

	static class ViewHolder {
		TextView textView;
	}
}
