/*
 * RecyclerView adapter for the channel list side. Each ViewHolder keeps a reference to this
 * adapter; a click on its button calls removeItem with the holder's position. removeItem goes to
 * helper.setListToGrid, which moves the item into the grid and calls notifyItemRemoved on this
 * adapter. Count and titles are read from helper.getListChListItems on every call.
 */
package com.qf365.MobileArk542.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.view.MoveGridBaseAdapter;

public class MoveListAdapter extends RecyclerView.Adapter<MoveListAdapter.ViewHolder>
		implements MoveGridBaseAdapter {

	private Context context;
	private ViewHolder holder;
	private GridVAndListVHelper helper;
	private LayoutInflater inflater;

	public static class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView textView;
		ImageView button;
		MoveGridBaseAdapter adapter;

		public ViewHolder(View itemView, MoveGridBaseAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			textView = (TextView) itemView.findViewById(R.id.l_textView1);
			button = (ImageView) itemView.findViewById(R.id.l_button1);
			button.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Shows the button as selected when pressed; onBindViewHolder clears the state because
			// holders are reused.
			button.setSelected(true);
			// getPosition can return -1 while the holder's position is pending; setListToGrid
			// skips that value.
			adapter.removeItem(getPosition());
		}
	}

	public MoveListAdapter(GridVAndListVHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
	}

	@Override
	public void removeItem(int position) {
		helper.setListToGrid(position);
	}

	@Override
	public void hitVItem(int index) {
	}

	@Override
	public int getItemCount() {
		return helper.getListChListItems().size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.textView.setText(helper.getListChListItems().get(position)
				.getTitle());
		// Reset here so that a reused holder does not keep the selected state from an earlier
		// click.
		holder.button.setSelected(false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent with attachToRoot false takes layout params from the
		// RecyclerView while leaving the attach to it.
		View view = inflater.inflate(R.layout.channel_listview_item, parent,
				false);
		// Passing this routes each holder's button click to removeItem.
		ViewHolder vh = new ViewHolder(view, this);
		return vh;
	}

}
