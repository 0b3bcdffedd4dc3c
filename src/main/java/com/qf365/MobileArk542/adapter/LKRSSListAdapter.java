/*
 * Lists the items of one parsed RSS feed in order, reading the count and each row from the feed on
 * every call.
 */
package com.qf365.MobileArk542.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.entity.RSSItem;

/**
 * RSS 新闻列表:每行显示标题,有发布时间的显示时间
 */
public class LKRSSListAdapter extends BaseAdapter {
	private Context mContext;
	private RSSFeed mFeed;

	public LKRSSListAdapter(Context context, RSSFeed feed, int type) {
		mContext = context;
		mFeed = feed;
	}

	@Override
	public int getCount() {
		return mFeed.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return mFeed.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		}
		RSSItem item = mFeed.getItem(position);
		((TextView) convertView.findViewById(R.id.tv1)).setText(item.getTitle());
		TextView date = (TextView) convertView.findViewById(R.id.tv2);
		date.setText(item.getPubDate());
		// Visibility is set both ways because a recycled row may have hidden its date; an item
		// with no date leaves no empty gap.
		date.setVisibility(item.getPubDate() == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
