/*
 * Shows a message as a short toast in one static call, so callers need not write makeText and
 * show.
 */
package com.melritia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToasUtil {

	/**
	 * 自定义吐司
	 * 
	 * @param mContext
	 * @param message
	 */
	@SuppressLint("ShowToast")
	public static void toast(Context mContext, String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
