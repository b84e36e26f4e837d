/*
 * Stand-in for xUtils 2's BitmapUtils: the app creates one and loads no image through it.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	/**
	 * The context is ignored here, while xUtils's constructor sets up its image caches from it.
	 */
	public BitmapUtils(Context context) {
	}
}
