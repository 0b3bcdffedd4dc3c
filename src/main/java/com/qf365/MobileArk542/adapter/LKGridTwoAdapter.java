/*
 * Square-tile variant of the home grid adapter. The four-argument constructor appends an
 * add-channel HomeItem to the caller's list, so that entry sits at the last position at
 * construction time. getView binds title and tag, gives the last position a round local tb_tjpd
 * bitmap, and queues a Volley request for every position, whose response is cropped round.
 * mContext must be an Activity, because setViewWH casts it.
 */
package com.qf365.MobileArk542.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.activity.HomeActivity;
import com.qf365.MobileArk542.entity.HomeItem;
import com.qf365.MobileArk542.view.RoundImage;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class LKGridTwoAdapter extends BaseAdapter {
	private static String TAG = "LKGridAdapter";
	private Context mContext;
	/**
	 * Filled only by the three-argument constructor; getCount and getView read mHomeItemlist
	 * instead.
	 */
	private List<Item> mItems = new ArrayList<Item>();
	private List<HomeItem> mHomeItemlist;

	private ImageCacheManager imageCacheManager;
	private RequestQueue requestQueue;

	// 有参构造方法
	public LKGridTwoAdapter(Context context,
			ImageCacheManager imageCacheManager, RequestQueue requestQueue) {

		// 添加测试数据
		for (int i = 0; i < 4; i++) {
			Item object = new Item();
			object.text = "Text " + i;
			object.resId = R.drawable.ic_launcher;
			mItems.add(object);
		}
		// A fifth placeholder entry is added after the four test ones. mHomeItemlist still starts
		// empty, so this constructor yields a count of zero.
		Item object = new Item();
		object.text = "添加";
		object.resId = R.drawable.tb_tjpd;
		mItems.add(object);
		mContext = context;
		this.imageCacheManager = imageCacheManager;
		mHomeItemlist = new ArrayList<HomeItem>();
		this.requestQueue = requestQueue;
	}

	// 添加有参构造方法
	public LKGridTwoAdapter(Context context,
			ImageCacheManager imageCacheManager, List<HomeItem> homeItemlist,
			RequestQueue requestQueue) {
		mContext = context;
		this.imageCacheManager = imageCacheManager;
		mHomeItemlist = homeItemlist;
		// The add-channel entry, title "添加频道" and tag "3", is appended to the caller's own list,
		// not a copy. Example: a caller list of 3 items gives a count of 4, with position 3 the
		// add tile. Building a second adapter on the same list appends another entry.
		HomeItem item = new HomeItem();
		item.setTitle("添加频道");
		item.setTagView("3");
		mHomeItemlist.add(item);
		this.requestQueue = requestQueue;
	}

	public static class Item {
		public int resId;
		public String text;
	};

	public int getCount() {
		return mHomeItemlist.size();

	}

	public Object getItem(int position) {
		return mHomeItemlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quick_grid_item_two_style, null);
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.grid_item_img);
		TextView text = (TextView) convertView
				.findViewById(R.id.grid_item_text);

		setViewWH(image);

		HomeItem it = mHomeItemlist.get(position);
		text.setText(it.getTitle());

		// 重用使用tag
		image.setTag(it.getTagView());

		String picurl = it.getPicurl();

		// The last position first shows the round tb_tjpd bitmap. The request below still runs for
		// it, and a successful response replaces this image.
		if (position == mHomeItemlist.size() - 1) {

			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.tb_tjpd);
			image.setImageBitmap(RoundImage.toRoundBitmap(bmp));

		}
		// Volley sizes of 0 keep the bitmap unscaled. The listener crops the response with
		// toRoundBitmap. The null error listener leaves the current image when loading fails.
		ImageRequest request = new ImageRequest(picurl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						image.setImageBitmap(RoundImage
								.toRoundBitmap(response));
					}
				}, 0, 0, Bitmap.Config.RGB_565, null);
		// Tagging with the activity's simple name lets cancelAll on that tag stop every request
		// this adapter queued.
		request = (ImageRequest) requestQueue.add(request);
		request.setTag(HomeActivity.class.getSimpleName());
		// 缓存图片
		request.setShouldCache(true);

		return convertView;

	}

	/**
	 * 设置控件的宽高
	 * 
	 * @param view
	 *            对应的控件
	 */
	private void setViewWH(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		// Square image of 90/480 of the screen width. Example: 480 px gives 90x90; 720 px gives
		// 135x135.
		params.width = width*90/480;
		params.height = width*90/480;

		view.setLayoutParams(params);
	}

}
