/*
 * Stand-in for the third-party image cache library com.superbearman6.imagecachetatics, which no
 * package registry serves. Only the members the app calls are here: getImageCacheService and
 * setMax_Memory. The app loads its images through Volley; it only creates this cache and sets its
 * memory limit.
 */
package com.superbearman6.imagecachetatics;

import android.content.Context;

public class ImageCacheManager {
	private final Context context;
	private final int mode;
	private final String name;
	private long maxMemory;

	private ImageCacheManager(Context context, int mode, String name) {
		this.context = context;
		this.mode = mode;
		this.name = name;
		this.maxMemory = Runtime.getRuntime().maxMemory() / 8;
	}

	/** A cache service for this context; mode and name say where it caches ("memory"). */
	public static ImageCacheManager getImageCacheService(Context context, int mode, String name) {
		return new ImageCacheManager(context.getApplicationContext(), mode, name);
	}

	/** The most bytes of images the cache may hold. */
	public void setMax_Memory(long maxMemory) {
		this.maxMemory = maxMemory;
	}
}
