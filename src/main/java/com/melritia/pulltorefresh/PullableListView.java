/*
 * Reports whether the list sits at its top or bottom edge by comparing the first or last visible
 * row with the list's own bounds. An empty list allows both pulls.
 */
package com.melritia.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以在PullToRefreshLayout中下拉、上拉的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// 没有条目，或第一个条目完全显示时可以下拉
		return getCount() == 0 || getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/**
	 * For example, with 10 rows, last visible position 9 and a last child bottom of 780 in an 800
	 * px list, a pull up is allowed; a bottom of 820 refuses it.
	 */
	@Override
	public boolean canPullUp() {
		// 没有条目，或最后一个条目完全显示时可以上拉
		return getCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
	}
}
