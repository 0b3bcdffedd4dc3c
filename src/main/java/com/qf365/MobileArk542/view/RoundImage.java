/*
 * Crops a bitmap by drawing a rounded rectangle into a new ARGB bitmap, then drawing the source
 * over it with SRC_IN so only the pixels inside the shape remain.
 */
package com.qf365.MobileArk542.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 把图片裁成圆角矩形或圆形
 */
public class RoundImage {

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The corner radius is a fixed 12 pixels, whatever the bitmap size.
		return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), 12);
	}

	// 取中间的正方形,裁成圆形
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Example: a 200x100 bitmap gives side 100 and radius 50, which makes a full circle.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return clip(bitmap, side, side, side / 2f);
	}

	private static Bitmap clip(Bitmap bitmap, int width, int height, float radius) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the crop: for 200x100 with side 100, left is 50 and top is 0; for the
		// rounded-corner version both are 0.
		int left = (bitmap.getWidth() - width) / 2;
		int top = (bitmap.getHeight() - height) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + width, top + height),
				new Rect(0, 0, width, height), paint);
		return output;
	}
}
