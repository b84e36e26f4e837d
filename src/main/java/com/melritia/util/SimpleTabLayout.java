/*
 * Makes each tab a centred TextView with 16 sp text. PagerSlidingTabStrip casts its tabs to
 * TextView, so an override has to return one.
 */
package com.melritia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 标签栏的标签：居中显示标题的文字
 */
public class SimpleTabLayout {

	public View createTab(Context context, CharSequence title) {
		TextView tab = new TextView(context);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(16);
		return tab;
	}
}
