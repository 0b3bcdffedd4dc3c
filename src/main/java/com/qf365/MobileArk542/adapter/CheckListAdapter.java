/*
 * Shows channels as rows with a title and a checkbox. Each row's checked state is read from a
 * static map keyed by position, which the constructor fills from the items' flags. Other code
 * reads and changes that map through getIsSelected, so a box shows a change only when its row is
 * drawn again.
 */
package com.qf365.MobileArk542.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.entity.CHListItem;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.util.HashMap;
import java.util.List;

/**
 * 带复选框的频道列表;每个频道的选中状态保存在静态的 isSelected 中,供全选、反选、全不选使用
 */
public class CheckListAdapter extends BaseAdapter {
	/**
	 * Static, so all instances share one map and each new adapter replaces it. Keys are positions,
	 * so the map matches the list only while the list keeps the order it was built in.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private ImageCacheManager imageCacheManager;
	private List<CHListItem> list;

	public CheckListAdapter(Context context, ImageCacheManager imageCacheManager,
			List<CHListItem> list) {
		this.context = context;
		this.imageCacheManager = imageCacheManager;
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			// Only the exact string "1" gives true; "0", null or any other value gives false.
			isSelected.put(i, "1".equals(list.get(i).getIsSelectedFlag()));
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old title and check, so both are set on every call, not just
		// after inflating.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.checklistitem, null);
		}
		((TextView) convertView.findViewById(R.id.check_item_title)).setText(list.get(position).getTitle());
		((CheckBox) convertView.findViewById(R.id.check_item_cb)).setChecked(isSelected.get(position));
		return convertView;
	}
}
