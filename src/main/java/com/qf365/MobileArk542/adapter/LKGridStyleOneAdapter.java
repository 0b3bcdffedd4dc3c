/*
 * Fills a grid with HomeItem tiles. getView inflates a tile layout only when no view is recycled,
 * sizes the image from the screen width, sets the title, and queues a Volley ImageRequest whose
 * response is drawn with rounded corners. Count and items come straight from mHomeItemlist.
 * mContext must be an Activity, because setViewWH casts it to read the display metrics.
 */
package com.qf365.MobileArk542.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * Grid tile adapter whose tiles are twice as wide as they are tall. The three-argument
 * constructor starts mHomeItemlist empty; the four-argument one takes the caller's list.
 */
public class LKGridStyleOneAdapter extends BaseAdapter {
	private static String TAG = "LKGridAdapter";
	private Context mContext;
	private List<Item> mItems = new ArrayList<Item>();
	private List<HomeItem> mHomeItemlist;

	private ImageCacheManager imageCacheManager;
	private RequestQueue requestQueue;

	/**
	 * The loop fills mItems with four placeholder entries. getCount and getView read only
	 * mHomeItemlist, which starts empty here, so this constructor yields a count of zero.
	 */
	public LKGridStyleOneAdapter(Context context,
			ImageCacheManager imageCacheManager, RequestQueue requestQueue) {
		// 添加测试数据
		for (int i = 0; i < 4; i++) {
			Item object = new Item();
			object.text = "Text " + i;
			object.resId = R.drawable.ic_launcher;
			mItems.add(object);
		}
		mContext = context;
		this.imageCacheManager = imageCacheManager;
		mHomeItemlist = new ArrayList<HomeItem>();
		this.requestQueue = requestQueue;
	}

	// 添加有参构造方法
	public LKGridStyleOneAdapter(Context context,
			ImageCacheManager imageCacheManager, List<HomeItem> homeItemlist,
			RequestQueue requestQueue) {
		mContext = context;
		this.imageCacheManager = imageCacheManager;
		// The caller's list is kept by reference, so later changes to it appear once the grid
		// refreshes.
		mHomeItemlist = homeItemlist;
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
					R.layout.quick_grid_item_one_style, null);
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
		// The last position also gets the tb_tjpd background; the network image below is still
		// requested for it.
		if (position == mHomeItemlist.size() - 1) {
			image.setBackgroundResource(R.drawable.tb_tjpd);
		}
		// Max width and height of 0 tell Volley not to scale the decoded bitmap. RGB_565 drops
		// alpha to halve memory. With a null error listener a failed load leaves the image as it
		// was.
		ImageRequest request = new ImageRequest(picurl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						image.setImageBitmap(RoundImage
								.getRoundedCornerBitmap(response));
					}
				}, 0, 0, Bitmap.Config.RGB_565, null);
		// add returns the request it was given. The tag is the activity's simple name, so all such
		// requests can be cancelled together with cancelAll on that tag.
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
		// Width is 180/480 and height 90/480 of the screen width, in integer math. Example: 480 px
		// gives 180x90; 1080 px gives 405x202, since 97200/480 = 202.5 truncates.
		ViewGroup.LayoutParams params = view.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		params.width = width*180/480;
		params.height = width*90/480;

		view.setLayoutParams(params);
	}

}
