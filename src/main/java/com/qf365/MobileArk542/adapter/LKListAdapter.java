/*
 * Renders the home news list with three row types. Position 0 is a title row, rows whose category
 * equals category3 use the button layout, and all others use the news layout. getViewTypeCount and
 * getItemViewType make ListView pass getView only recycled views of the matching layout, so each
 * branch inflates only when convertView is null. Every row shows a local placeholder bitmap first,
 * then queues a Volley request that replaces it with the downloaded picture.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.activity.HomeActivity;
import com.qf365.MobileArk542.entity.HomeItem;
import com.qf365.MobileArk542.image.ImageDownloader;
import com.qf365.MobileArk542.util.VolleyTool;
import com.qf365.MobileArk542.view.RoundImage;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class LKListAdapter extends BaseAdapter {
	private static final String TAG = "PC";
	public HomeActivity mActivity = null;
	public ListView mListView = null;

	/**
	 * These category strings sort items into list0 to list3 in setHomeListByCategory; category3
	 * also marks the button rows in getItemViewType.
	 */
	private String category0 = "localhotNewsList";
	private String category1 = "localNewsList";
	private String category2 = "localTravelList";
	private String category3 = "remainChannelList";
	/**
	 * Filled by setHomeListByCategory in input order, one list per category string.
	 */
	private List<HomeItem> list0 = new ArrayList<HomeItem>();
	private List<HomeItem> list1 = new ArrayList<HomeItem>();
	private List<HomeItem> list2 = new ArrayList<HomeItem>();
	private List<HomeItem> list3 = new ArrayList<HomeItem>();
	/**
	 * Each holds, for the list chosen in setItem, the last item whose tag view is "0", "1", "2" or
	 * "3". A field keeps its earlier value when a later list has no match.
	 */
	private HomeItem homeItem0 = null;
	private HomeItem homeItem1 = null;
	private HomeItem homeItem2 = null;
	private HomeItem homeItem3 = null;

	private Context mContext;
	private List<HomeItem> mHomeItemlist;

	private ImageCacheManager imageCacheManager;
	ImageDownloader mDownloader;
	private RequestQueue requestQueue;

	public LKListAdapter(Context context, ImageCacheManager imageCacheManager,
			List<HomeItem> homeItemlist, RequestQueue requestQueue) {
		mContext = context;
		mHomeItemlist = homeItemlist;
		this.imageCacheManager = imageCacheManager;
		this.requestQueue = requestQueue;
	}

	public void setActivity(HomeActivity iact) {
		mActivity = iact;
	}

	public void setListView(ListView lv) {
		mListView = lv;
	}

	/**
	 * Items matching none of the four categories are dropped. Example: categories [localNewsList,
	 * other, remainChannelList] send the first item to list1 and the third to list3. A null
	 * category throws NullPointerException on equals.
	 */
	private void setHomeListByCategory(List<HomeItem> list) {
		for (int i = 0; i < list.size(); i++) {
			HomeItem item = list.get(i);
			if (item.getCategory().equals(category0)) {
				list0.add(item);
			} else if (item.getCategory().equals(category1)) {
				list1.add(item);
			} else if (item.getCategory().equals(category2)) {
				list2.add(item);
			} else if (item.getCategory().equals(category3)) {
				list3.add(item);
			}
		}
	}

	/**
	 * A later item with the same tag overwrites an earlier one, so each field ends at the last
	 * match in the list.
	 */
	private void setItemByTag(List<HomeItem> list) {
		for (int i = 0; i < list.size(); i++) {
			HomeItem tmp = list.get(i);
			if (tmp.getTagView().equals("0")) {
				homeItem0 = tmp;
			} else if (tmp.getTagView().equals("1")) {
				homeItem1 = tmp;
			} else if (tmp.getTagView().equals("2")) {
				homeItem2 = tmp;
			} else if (tmp.getTagView().equals("3")) {
				homeItem3 = tmp;
			}

		}
	}

	/**
	 * Maps position 0-3 to list0-list3; any other position leaves the homeItem fields unchanged.
	 */
	private void setItem(int position) {
		if (position == 0) {
			setItemByTag(list0);
		} else if (position == 1) {
			setItemByTag(list1);
		} else if (position == 2) {
			setItemByTag(list2);
		} else if (position == 3) {
			setItemByTag(list3);
		}

	}

	public int getCount() {
		return mHomeItemlist.size();
	}

	public Object getItem(int position) {
		return mHomeItemlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 三种行布局各自复用:标题行、按钮行、新闻行
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0, 1, 2), because
		// ListView keeps one recycle pool per type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the title row, whatever its category.
		if (position == 0) {
			return 0;
		}
		// Example: at position 4, category remainChannelList gives type 1 (button row) and
		// localNewsList gives type 2 (news row).
		return mHomeItemlist.get(position).getCategory().equals(category3) ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeItem item = mHomeItemlist.get(position);
		if (getItemViewType(position) == 0) {
			// 处理当为最新资讯时的情况
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.news_title, null);
			}
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.news_title_img);
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.news_title_title);
			TextView textView2 = (TextView) convertView
					.findViewById(R.id.news_title_content);
			textView1.setText(item.getTitle());
			textView2.setText(item.getContent());
			imageView.setTag(item.getPicurl());

			// 处理图块从网络获取图片过程中需要显示的样式
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.tb_wntjpd);
			// The round tb_wntjpd placeholder shows until the download arrives; it is set on every
			// bind because a recycled view may still hold another row's picture.
			imageView.setImageBitmap(RoundImage.toRoundBitmap(bitmap));

			// 异步处理图片加载及缓存
			RequestQueue requestQueue = VolleyTool.getInstance(mContext)
					.getmRequestQueue();

			// This branch takes its queue from the VolleyTool singleton, a local that hides the
			// field; the other branch uses the queue passed to the constructor.
			ImageRequest request = new ImageRequest(item.getPicurl(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							imageView.setImageBitmap(RoundImage
									.toRoundBitmap(response));
						}
					}, 0, 0, Bitmap.Config.RGB_565, null);
			// Tagging with the activity's simple name groups the request for cancelAll.
			request = (ImageRequest) requestQueue.add(request);
			request.setTag(HomeActivity.class.getSimpleName());
			// 缓存图片
			request.setShouldCache(true);

		} else {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
			// Button and news layouts expose the same view ids, so the binding after this if/else
			// serves both.
			if (getItemViewType(position) == 1) {
				// 位于底部的加载其它频道按钮
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.news_item_btn, null);
				}
				imageView = (ImageView) convertView
						.findViewById(R.id.news_item_img);
				textView1 = (TextView) convertView
						.findViewById(R.id.news_item_title);
				textView2 = (TextView) convertView
						.findViewById(R.id.news_item_content);
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.news_item, null);
				}
				imageView = (ImageView) convertView
						.findViewById(R.id.news_item_img);
				textView1 = (TextView) convertView
						.findViewById(R.id.news_item_title);
				textView2 = (TextView) convertView
						.findViewById(R.id.news_item_content);
			}
			// 实现文本列表内容显示绑定
			textView1.setText(item.getTitle());
			textView2.setText(item.getContent());

			// 实现图片加载及缓存
			imageView.setTag(item.getPicurl());
			// Sets the thumbnail to a square of 90/480 of the screen width before the placeholder
			// is drawn.
			this.setViewWH(imageView);
			// 从网络获取图片过程中需要显示的样式
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.nopic);

			// The nopic placeholder is set on every bind so that a recycled row does not show a
			// stale picture while its own image loads.
			imageView.setImageBitmap(RoundImage.getRoundedCornerBitmap(bitmap));

			// Rows reuse views, so an earlier response may still land in a recycled ImageView. The
			// tag set above holds the URL for this row; a response for another URL is dropped.
			ImageRequest request = new ImageRequest(item.getPicurl(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if (item.getPicurl().equals(imageView.getTag())) {
								imageView.setImageBitmap(RoundImage
										.getRoundedCornerBitmap(response));
							}
						}
					}, 0, 0, Bitmap.Config.RGB_565, null);
			// Uses the queue field given to the constructor.
			request = (ImageRequest) requestQueue.add(request);
			request.setTag(HomeActivity.class.getSimpleName());
			// 缓存图片
			request.setShouldCache(true);

		}

		return convertView;
	}

	/**
	 * 设置控件的宽高
	 * 
	 * @param view
	 *            对应的控件
	 */
	private void setViewWH(View view) {
		// Example: 480 px wide gives 90x90; 1080 px gives 202x202, because 97200/480 = 202.5
		// truncates.
		ViewGroup.LayoutParams params = view.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		params.width = width * 90 / 480;
		params.height = width * 90 / 480;

		view.setLayoutParams(params);
	}

	static class ViewHolder {
		TextView t1;
		TextView t2;
		ImageView iv;
	}
}
