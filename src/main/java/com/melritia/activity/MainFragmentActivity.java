/*
 * Hosts the main screen: four radio buttons swap four fragments into one FrameLayout container.
 * The fragments are created once in init and reused by index, 0 to 3 in button order. Tabs 2 to 4
 * require a non-empty storeId from the "stroe" preferences; otherwise the user gets a toast and
 * MainActivity is started. onResume reads the id again, so a value saved while the user was away
 * counts on return. The back key exits the process only when pressed twice within two seconds.
 */
package com.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.melritia.MainActivity;
import com.melritia.R;
import com.melritia.fragment.JieSuanManager_Fragment;
import com.melritia.fragment.OrderManager;
import com.melritia.fragment.ProductManager;
import com.melritia.fragment.ShopInfo;
import com.melritia.util.ToasUtil;

import java.util.ArrayList;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Time in milliseconds of the last back press that showed the toast. Starting at 0 means the
	 * first press always counts as a first press.
	 */
	private long firstTime = 0;
	private FrameLayout vp;
	private RadioGroup rg;
	private RadioButton ll01, ll02, ll03, ll04;
	/**
	 * A single instance of each fragment; replace puts the same object back into the container on
	 * every switch.
	 */
	private ArrayList<Fragment> pagers;
	private SharedPreferences sp;
	private String storeId,storeName;
	private MainFragmentActivity mContext;
	private RequestQueue mQueue;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.main_fragment_layout);
		// Any exception from reading preferences or from init is printed, and the activity stays
		// on screen.
		try {
			mContext = this;
			sp = mContext.getSharedPreferences("stroe", Context.MODE_PRIVATE);
			storeId = sp.getString("storeId", "");
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on the first start this reads the same value
		// again.
		sp = mContext.getSharedPreferences("stroe", Context.MODE_PRIVATE);
		storeId = sp.getString("storeId", "");
	}

	private void init() {
		
		vp = (FrameLayout) findViewById(R.id.main_fragment_replacer);
		rg = (RadioGroup) findViewById(R.id.main_gradiogroup);
		ll01 = (RadioButton) findViewById(R.id.main_ll_01);
		ll02 = (RadioButton) findViewById(R.id.main_ll_02);
		ll03 = (RadioButton) findViewById(R.id.main_ll_03);
		ll04 = (RadioButton) findViewById(R.id.main_ll_04);
		pagers = new ArrayList<Fragment>();
		pagers.add(new ShopInfo());
		pagers.add(new ProductManager());
		pagers.add(new OrderManager());
		pagers.add(new JieSuanManager_Fragment());
		// Selected state is managed by hand, one button at a time, here and in every case of
		// onClick.
		ll01.setSelected(true);
		fm = getSupportFragmentManager();
		// The first fragment is always shown, even without a store id. MainActivity is then
		// started on top when the id is empty.
		fm.beginTransaction()
				.replace(R.id.main_fragment_replacer, pagers.get(0)).commit();
		if (storeId.isEmpty()) {
			ToasUtil.toast(mContext, "您当前还没有注册");
			startActivity(new Intent(mContext, MainActivity.class));
		}

		ll01.setOnClickListener(this);
		ll02.setOnClickListener(this);
		ll03.setOnClickListener(this);
		ll04.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case marks exactly one button as selected and replaces the container with the
		// fragment at the same index. Cases 2 to 4 first require a store id.
		switch (v.getId()) {
		case R.id.main_ll_01:
			try {
				ll01.setSelected(true);
				ll02.setSelected(false);
				ll03.setSelected(false);
				ll04.setSelected(false);
				fm.beginTransaction()
						.replace(R.id.main_fragment_replacer, pagers.get(0))
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.main_ll_02:
			// storeId is the value read last in onCreate or onResume.
			if (storeId.isEmpty()) {
				ToasUtil.toast(mContext, "您当前还没有注册");
				startActivity(new Intent(mContext, MainActivity.class));
			} else {
				try {
					ll01.setSelected(false);
					ll02.setSelected(true);
					ll03.setSelected(false);
					ll04.setSelected(false);
					fm.beginTransaction()
							.replace(R.id.main_fragment_replacer, pagers.get(1))
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.main_ll_03:
			if (storeId.isEmpty()) {
				ToasUtil.toast(mContext, "您当前还没有注册");
				startActivity(new Intent(mContext, MainActivity.class));
			} else {
				try {
					ll01.setSelected(false);
					ll02.setSelected(false);
					ll03.setSelected(true);
					ll04.setSelected(false);
					fm.beginTransaction()
							.replace(R.id.main_fragment_replacer, pagers.get(2))
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.main_ll_04:
			if (storeId.isEmpty()) {
				ToasUtil.toast(mContext, "您当前还没有注册");
				startActivity(new Intent(mContext, MainActivity.class));
			} else {
				try {
					ll01.setSelected(false);
					ll02.setSelected(false);
					ll03.setSelected(false);
					ll04.setSelected(true);
					fm.beginTransaction()
							.replace(R.id.main_fragment_replacer, pagers.get(3))
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
	 * Example: a press at 10000 ms with firstTime 0 gives a difference above 2000, so it toasts,
	 * stores 10000 and consumes the key. A press at 11500 gives 1500, which calls System.exit. A
	 * press at 13000 instead would give 3000 and toast again.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				ToasUtil.toast(mContext, "再按一次退出程序");
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
			break;
		}
		// Keys other than back fall through to the default handling.
		return super.onKeyUp(keyCode, event);
	}

}
