/*
 * A grid of selected channels whose last tile is an empty placeholder. Taps and added items are
 * passed to the adapter as MoveGridBaseAdapter calls, so the adapter must implement that
 * interface. After an add, hitVItem gets getCount() - 2; for example, three channels plus the
 * empty tile give a count of 4 and index 2.
 */
package com.qf365.MobileArk542.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.qf365.MobileArk542.adapter.GridVAndListVHelper;

/**
 * 已选频道的 GridView:在滚动的父布局中展开显示全部行;点击条目把它移回列表(末尾的空条目除外)
 */
public class MyGridView extends GridView implements GridVAndListVHelper.onAddItemEvent {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is the empty tile, so a tap there does nothing.
				if (position < getCount() - 1) {
					((MoveGridBaseAdapter) getAdapter()).removeItem(position);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec size has 30 bits, so MAX_VALUE >> 2 is the largest size it can hold;
		// AT_MOST with it lets the grid grow as tall as all its rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	// 从列表添加进来的条目位于空条目之前
	@Override
	public void addItemPosition(int position) {
		((MoveGridBaseAdapter) getAdapter()).hitVItem(getCount() - 2);
	}
}
