/*
 * A bare activity that only removes the title bar and sets no content view.
 */
package com.melritia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SendGoodsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
