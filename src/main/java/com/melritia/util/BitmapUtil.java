/*
 * Turns a bitmap into text for upload by encoding it as PNG bytes, then as Base64.
 */
package com.melritia.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * 图片转为PNG格式的base64字符串，用于上传
	 * 
	 * @param bitmap
	 */
	public static String Base64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
