package com.qf365.MobileArk542.view;

/**
 * 频道页中 GridView 与 RecyclerView 的 Adapter 共同实现的接口
 */
public interface MoveGridBaseAdapter {
	/**
	 * Positions are adapter positions. MyGridView calls these only for positions before its
	 * trailing empty tile.
	 */
	public void reorderItems(int oldPosition, int newPosition);

	public void removeItem(int position);

	public void hitVItem(int index);
}
