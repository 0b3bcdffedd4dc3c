/*
 * Keeps two channel lists, one shown in a GridView and one in a RecyclerView, and moves items
 * between them while refreshing both views. The constructor stores the lists and views.
 * setVAdapter must run next: notifyDataSetChange does nothing while either adapter is null, and
 * addItemEvent, which setListToGrid calls, is assigned only there. Both adapters read the lists
 * through the getters, so the moves made here are exactly what the two views show after the notify
 * calls.
 */
package com.qf365.MobileArk542.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qf365.MobileArk542.entity.CHListItem;
import com.qf365.MobileArk542.view.MoveGridBaseAdapter;
import com.qf365.MobileArk542.view.MyGridView;

import java.util.List;

// 该Helper类是为了让GridView与ListView必须通过同一个实例来操作界面与数据
public class GridVAndListVHelper {

	/**
	 * Both adapters read these lists by reference through the getters, so every add and remove
	 * below changes what they display.
	 */
	private List<CHListItem> gridChListItems;
	private List<CHListItem> listChListItems;
	private GridView gridView;
	private RecyclerView listView;
	private MoveGridBaseAdapter gridAdapter;
	private MoveGridBaseAdapter listAdapter;
	private onAddItemEvent addItemEvent;

	// GridView实现此接口时，会收到从列表添加条目的通知
	public interface onAddItemEvent {
		/**
		 * position is the index the moved item had in the list before it was removed from it.
		 */
		public void addItemPosition(int position);
	}

	/**
	 * 初始化
	 * 
	 * @param gridChListItems
	 * @param listChListItems
	 * @param gridView
	 * @param listView
	 */
	public GridVAndListVHelper(List<CHListItem> gridChListItems,
			List<CHListItem> listChListItems, MyGridView gridView,
			RecyclerView listView) {
		this.gridChListItems = gridChListItems;
		this.listChListItems = listChListItems;
		this.gridView = gridView;
		this.listView = listView;
	}

	public List<CHListItem> getGridChListItems() {
		return gridChListItems;
	}

	public List<CHListItem> getListChListItems() {
		return listChListItems;
	}

	// 设置他们的Adapter
	public void setVAdapter(MoveGridBaseAdapter gridAdapter,
			MoveGridBaseAdapter listAdapter) {
		this.gridAdapter = gridAdapter;
		this.listAdapter = listAdapter;
		// The casts require the grid adapter to also be a ListAdapter and the list adapter to be a
		// RecyclerView.Adapter; any other type throws ClassCastException here.
		gridView.setAdapter((ListAdapter) gridAdapter);
		listView.setAdapter((RecyclerView.Adapter) listAdapter);
		if (gridView instanceof onAddItemEvent)
			addItemEvent = (onAddItemEvent) gridView;
	}

	// 通过Grid的删除事件处理
	public void setGridToList(int position) {
		// Moves the item to the front of the list side with flag "0". Example: grid [A,B,C] and
		// position 1 give list [B,...] and grid [A,C].
		CHListItem mItem = gridChListItems.get(position);

		mItem.setIsSelectedFlag("0");
		listChListItems.add(0, mItem);
		gridChListItems.remove(position);

		notifyDataSetChange(position, true);
	}

	// 通过List的删除事件处理
	public void setListToGrid(int position) {
		// -1 is RecyclerView's NO_POSITION, which a holder can report while its position is not
		// yet known; such clicks are ignored.
		if (position != -1) {
			CHListItem mItem = listChListItems.get(position);
			mItem.setIsSelectedFlag("1");
			// Inserts before the last grid element, so that element stays last. Example: grid
			// [A,B,+] plus X gives [A,B,X,+]. On an empty grid the index is -1 and add throws.
			gridChListItems.add(gridChListItems.size() - 1, mItem);
			listChListItems.remove(position);

			notifyDataSetChange(position, false);
			addItemEvent.addItemPosition(position);
		}
	}

	private void notifyDataSetChange(int position, boolean isAdd) {
		if (null == gridAdapter || null == listAdapter)
			return;

		if (!(gridAdapter instanceof MoveGridBaseAdapter)
				|| !(listAdapter instanceof MoveGridBaseAdapter))
			return;
		((BaseAdapter) gridAdapter).notifyDataSetChanged();
		// isAdd true means the item went to list index 0; otherwise it left the list at position,
		// which the RecyclerView is told precisely.
		if (isAdd) {
			((RecyclerView.Adapter) listAdapter).notifyItemInserted(0);
		} else {
			((RecyclerView.Adapter) listAdapter).notifyItemRemoved(position);
		}
	}
}
