/*
 * Changes only the height measure, so the list grows to show every row; the pull checks come
 * unchanged from PullableListView.
 */
package com.melritia.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部条目的ListView，可放在ScrollView或列表的条目中，也可在PullToRefreshLayout中拉动
 */
public class MlistView extends PullableListView {

	public MlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec beside its two
		// mode bits. With AT_MOST, ListView measures all rows, so the height becomes their sum and
		// the list never scrolls by itself.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
