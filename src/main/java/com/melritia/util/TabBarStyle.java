/*
 * The Builder fills a single TabBarStyle whose package-private fields PagerSlidingTabStrip reads
 * directly; heights are turned into pixels as they are set.
 */
package com.melritia.util;

import android.content.Context;
import android.graphics.Color;

import com.melritia.R;

/**
 * 标签栏样式：当前标签的文字与指示条颜色、指示条高度、底线高度与颜色、是否画分隔线。
 * 高度以dp给出。
 */
public class TabBarStyle {

	int indicatorHeight;
	int indicatorColor;
	boolean drawDivider;
	int lineHeight;
	int lineColor;
	int textColor = Color.DKGRAY;

	public static class Builder {
		private final Context context;
		/**
		 * build() returns this same instance every time, so setters called after build still
		 * change a style that has already been handed out.
		 */
		private final TabBarStyle style = new TabBarStyle();

		public Builder(Context context) {
			this.context = context;
			style.indicatorHeight = dp(2);
			style.indicatorColor = context.getResources().getColor(R.color.light_blue);
			// lineColor is copied here once, so a later setIndicatorColorResource leaves the line
			// light_blue unless setlineColorResource is also called.
			style.lineColor = style.indicatorColor;
		}

		private int dp(int value) {
			// The cast truncates: at density 1.5, 1 dp gives 1 px and 2 dp gives 3 px.
			return (int) (value * context.getResources().getDisplayMetrics().density);
		}

		public Builder setDrawIndicator(int height) {
			style.indicatorHeight = dp(height);
			return this;
		}

		public Builder setIndicatorColorResource(int resId) {
			style.indicatorColor = context.getResources().getColor(resId);
			return this;
		}

		public Builder setDrawDivider(boolean drawDivider) {
			style.drawDivider = drawDivider;
			return this;
		}

		public Builder setDrawLine(int height) {
			style.lineHeight = dp(height);
			return this;
		}

		public Builder setlineColorResource(int resId) {
			style.lineColor = context.getResources().getColor(resId);
			return this;
		}

		public TabBarStyle build() {
			return style;
		}
	}
}
