/*
 * Single-method callback that hands an ImageView together with a Bitmap to whoever implements it.
 */
package com.melritia.activity.uploadpic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	void resultImgCall(ImageView img, Bitmap bitmap);
}
