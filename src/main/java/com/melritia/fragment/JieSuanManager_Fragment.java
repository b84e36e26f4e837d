/*
 * Builds a four-page settlement screen whose pages are nested fragments in a ViewPager with a tab
 * bar. onCreateView fills the title list and opens the "stroe" preferences. It then calls init,
 * which creates the pages and adapter, and initHandyTabBar, which attaches the tab bar to the
 * pager. The title list gives the page count and titles, and the fragment list gives the page at
 * the same index. Tapping the back view clears the preferences and kills the process; tapping the
 * title opens AccountManager.
 */
package com.melritia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritia.R;
import com.melritia.activity.AccountManager;
import com.melritia.util.HandyTabBar;
import com.melritia.util.SimpleTabLayout;
import com.melritia.util.TabBarStyle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算报表
 * 
 */
public class JieSuanManager_Fragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private TextView exitBtn, title;
	private HandyTabBar mTabBar;
	private ViewPager mViewPager;
	private ListPageAdapter mPageAdapter;
	private TabBarStyle mTabBarStyle;
	/**
	 * Page titles; their count is also the adapter's page count.
	 */
	private ArrayList<String> items = new ArrayList<String>();

	/**
	 * Pages indexed like items; it must hold at least as many entries as items, or getItem throws
	 * for the extra positions.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_fragment, container, false);

		// Cleared first so a second onCreateView on this instance does not add the four titles
		// again.
		items.clear();
		items.add("已结算");
		items.add("待结算");
		items.add("待审核");
		items.add("已审核");

		sp = getActivity().getSharedPreferences("stroe", Context.MODE_PRIVATE);

		// init assigns mTabBar and mViewPager and sets the adapter, so it has to run before
		// initHandyTabBar uses them.
		init();
		initHandyTabBar();
		return view;
	}

	private void init() {
		exitBtn = (TextView) view.findViewById(R.id.frag04_back);

		title = (TextView) view.findViewById(R.id.frag04_title);

		mTabBar = (HandyTabBar) view.findViewById(R.id.tab_bar);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

		// 添加子fragment
		fragments.add(new JieSuanMannager_One_Fragment(getActivity()));
		fragments.add(new JieSuanMannager_Two_Fragment(getActivity()));
		fragments.add(new JieSuanMannager_Three_Fragment(getActivity()));
		fragments.add(new JieSuanMannager_Four_Fragment(getActivity()));

		// Uses the child manager because these pages live inside this fragment.
		mPageAdapter = new ListPageAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPageAdapter);

		title.setOnClickListener(this);

		exitBtn.setOnClickListener(this);

	}

	private void initHandyTabBar() {
		mTabBarStyle = new TabBarStyle.Builder(getActivity())
				.setDrawIndicator(0)
				.setIndicatorColorResource(R.color.light_blue)
				.setDrawDivider(false).setDrawLine(3)
				.setlineColorResource(R.color.light_blue).build();
		SimpleTabLayout simpleTabLayout = new SimpleTabLayout();
		mTabBar.attachToViewPager(mViewPager, simpleTabLayout, mTabBarStyle);
	}

	private class ListPageAdapter extends FragmentPagerAdapter {

		public ListPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return items.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag04_back:
			// commit writes synchronously, so the cleared preferences, including the storeId the
			// pages read, are saved before the process is killed below.
			SharedPreferences.Editor editor = sp.edit();
			editor.clear().commit();

			getActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.frag04_title:
			Intent intent = new Intent(getActivity(), AccountManager.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager field by reflection; if the field
		// cannot be found or set, the exception is only printed.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
