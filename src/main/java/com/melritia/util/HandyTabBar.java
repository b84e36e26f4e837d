/*
 * Lets a caller choose the tab layout and style before the tabs are built. Both protected fields
 * are set before setViewPager, so it uses them and skips its default style.
 */
package com.melritia.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 按给定的标签样式和标签布局显示的标签栏
 */
public class HandyTabBar extends PagerSlidingTabStrip {

	public HandyTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachToViewPager(ViewPager pager, SimpleTabLayout layout, TabBarStyle tabBarStyle) {
		tabLayout = layout;
		style = tabBarStyle;
		setViewPager(pager);
	}
}
