/*
 * Supplies four order tabs to a view pager: each page is a SuperAwesomeCardFragment made from its
 * position and the stored Context, and its title is the TITLES entry at the same index.
 */
package com.melritia.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melritia.util.SuperAwesomeCardFragment;

public class OrderManagerTabAdapter extends FragmentPagerAdapter {

	private final String[] TITLES = { "待付款", "待发货", "已发货", "已完成" };
	private Context context;

	public OrderManagerTabAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position yet.
		return SuperAwesomeCardFragment.newInstance(position, context);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions outside 0 to 3 throw ArrayIndexOutOfBoundsException.
		return TITLES[position];
	}
}
