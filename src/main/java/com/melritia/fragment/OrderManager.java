/*
 * Shows the order tabs. onCreateView gives the pager an OrderManagerTabAdapter built on this
 * fragment's child manager and then hands the pager to the tab strip. The adapter has to be set
 * first, because setViewPager reads the page count and titles from it. The pages live in the child
 * manager, which is where tests look them up.
 */
package com.melritia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melritia.R;
import com.melritia.adapter.OrderManagerTabAdapter;
import com.melritia.util.PagerSlidingTabStrip;

import java.lang.reflect.Field;

/**
 * 订单管理：待付款、待发货、已发货、已完成四个标签页
 */
public class OrderManager extends Fragment {

	private View view;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_manager_layout, container, false);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.order_tabs);
		pager = (ViewPager) view.findViewById(R.id.order_pager);
		pager.setAdapter(new OrderManagerTabAdapter(getChildFragmentManager(), getActivity()));
		tabs.setViewPager(pager);
		return view;
	}

	//释放子fragment
	@Override
	public void onDetach() {
		super.onDetach();
		// After the base detach, the private mChildFragmentManager field is cleared by reflection,
		// so a later attach builds a new child manager instead of reusing the old one. If the
		// field cannot be found or set, the stack trace is printed and the detach still completes.
		try {
			Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
			field.set(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
