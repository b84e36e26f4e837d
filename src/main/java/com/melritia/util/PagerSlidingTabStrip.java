/*
 * setViewPager builds one equally wide tab per adapter page, wires each tab's click to
 * setCurrentItem, and listens for page changes. Both routes end in select, which records current,
 * recolours the tab texts and asks for a redraw. onDraw paints from style alone, so style must
 * exist before the first draw; setViewPager ensures this with a default.
 */
package com.melritia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签，显示页标题；点击标签切换页面，当前页的标签以指示颜色
 * 标出，并按TabBarStyle画出指示条、底线和分隔线。
 */
public class PagerSlidingTabStrip extends LinearLayout {

	protected SimpleTabLayout tabLayout = new SimpleTabLayout();
	protected TabBarStyle style;
	private final Paint paint = new Paint();
	private int current;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this call the indicator and lines would
		// never appear.
		setWillNotDraw(false);
	}

	/**
	 * The pager must already have its adapter. Its count and titles are read only here, so pages
	 * added later get no tab until this runs again.
	 */
	public void setViewPager(final ViewPager pager) {
		if (style == null) {
			style = new TabBarStyle.Builder(getContext()).build();
		}
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = tabLayout.createTab(getContext(), adapter.getPageTitle(i));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 shares the width equally, so four tabs in 400 px are 100
			// px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// onPageSelected fires only on later changes, so the page that is current now is marked
		// here.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? style.indicatorColor : style.textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(style.lineColor);
		// The base line spans the full width and is lineHeight tall; the default style leaves
		// lineHeight at 0, which draws nothing.
		canvas.drawRect(0, height - style.lineHeight, getWidth(), height, paint);
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			if (style.drawDivider && i > 0) {
				canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + 1, height * 3 / 4, paint);
			}
			if (i == current) {
				paint.setColor(style.indicatorColor);
				canvas.drawRect(tab.getLeft(), height - style.indicatorHeight, tab.getRight(), height, paint);
				// Restoring lineColor keeps the dividers of later tabs in the line colour instead
				// of the indicator colour.
				paint.setColor(style.lineColor);
			}
		}
	}
}
