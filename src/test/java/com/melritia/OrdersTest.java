/*
 * Exercises the order tabs, the order detail with courier choice and shipping, and the result
 * screen against the test server. page finds an order tab's fragment in OrderManager's child
 * manager by the tag FragmentPagerAdapter gives its pages, and tests wait on it until that page
 * exists. Rows are checked through fresh getView calls, and pull gestures on the
 * PullToRefreshLayout are replayed to reach paging and reload.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritia.activity.MainFragmentActivity;
import com.melritia.activity.ResultActivity;
import com.melritia.activity.SellProductDetal;
import com.melritia.activity.ToSendGoodsActivity;
import com.melritia.fragment.OrderManager;
import com.melritia.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The order lists, shipping an order and the order result. */
public class OrdersTest extends ServerTest {

	/**
	 * Returns null while another main tab is shown, before the page fragment exists, or before
	 * that fragment has a view, so callers can poll it.
	 */
	private static View page(MainFragmentActivity main, int position) {
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_replacer);
		if (!(shown instanceof OrderManager)) {
			return null;
		}
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; the
		// pages sit in the child manager, not the activity's.
		Fragment page = shown.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + position);
		return page == null ? null : page.getView();
	}

	@Test
	public void tabsListTheOrdersOfTheirStateAndPageOnPullUp() {
		loggedIn();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.main_ll_03).performClick();
		// The first order page appears only after the tab click's transaction commits, so the test
		// polls for it.
		waitFor(() -> page(main, 0) != null);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.order_tabs);
		assertEquals("待付款", ((TextView) tabs.getChildAt(0)).getText().toString());
		ListView unpaid = (ListView) page(main, 0).findViewById(R.id.chanpin_order_list);
		waitForRows(unpaid, 2);
		assertEquals("待付款", text(unpaid.getAdapter().getView(0, null, unpaid), R.id.order_item_state));

		// The strip's click listener calls setCurrentItem(1) on the pager, which the next line
		// checks.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.order_pager)).getCurrentItem());
		// No wait is needed here: ViewPager already created page 1 as the neighbour of page 0.
		ListView toSend = (ListView) page(main, 1).findViewById(R.id.chanpin_order_list);
		waitForRows(toSend, 3);
		View first = toSend.getAdapter().getView(0, null, toSend);
		// Each order row carries its own goods list; this order has two goods lines.
		ListView goods = (ListView) first.findViewById(R.id.order_item_goods);
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("¥129.00", text(goods.getAdapter().getView(0, null, goods), R.id.order_item_productPrice));

		// scrolled to its end, the list pages on a pull up
		toSend.setSelection(2);
		PullToRefreshLayout toSendRefresh = (PullToRefreshLayout) page(main, 1).findViewById(R.id.product_order_refresh);
		// Moving from 400 to 50 is a 350 px upward drag, beyond the 60 dp trigger at usual
		// densities, so onLoadMore runs and a fourth order is appended.
		pull(toSendRefresh, 400, 50);
		waitForRows(toSend, 4);
		// a pull down after it shows the first page again
		toSend.setSelection(0);
		// A 350 px downward drag with row 0 in view calls onRefresh, which reloads the first page
		// of three rows.
		pull(toSendRefresh, 50, 400);
		waitForRows(toSend, 3);
		assertEquals("810000000003", text(toSend.getAdapter().getView(0, null, toSend), R.id.order_item_orderSn));

		// first was built before paging and reload, and its click still carries order 1003 in the
		// orderId and state extras.
		first.findViewById(R.id.order_item_state).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(SellProductDetal.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("orderId"));
		assertEquals("待发货", detail.getStringExtra("state"));

		// a shipped order's state opens nothing
		tabs.getChildAt(2).performClick();
		waitFor(() -> page(main, 2) != null);
		ListView shipped = (ListView) page(main, 2).findViewById(R.id.chanpin_order_list);
		waitForRows(shipped, 2);
		shipped.getAdapter().getView(0, null, shipped).findViewById(R.id.order_item_state).performClick();
		// A null here means the click on a shipped order started no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void detailShowsTheOrderAndShipsItWithTheChosenCourier() {
		loggedIn();
		// Opens the detail directly with the same extras the list click passes.
		Intent open = new Intent().putExtra("orderId", "1004").putExtra("state", "待发货");
		SellProductDetal detail = Robolectric.buildActivity(SellProductDetal.class, open).setup().get();
		waitFor(() -> "810000000004".equals(text(detail, R.id.goods_info_orderSn)));
		assertEquals("李四", text(detail, R.id.goods_info_receiver));
		assertEquals("021-55550000", text(detail, R.id.goods_info_contactTell));
		assertEquals("1999.00", text(detail, R.id.goods_info_money));
		assertEquals("50.00", text(detail, R.id.goods_info_disMoney));
		// The three sums agree: 1999.00 − 50.00 = 1949.00.
		assertEquals("1949.00", text(detail, R.id.goods_info_fee));
		ListView goods = (ListView) detail.findViewById(R.id.order_detail_goods);
		assertEquals(1, goods.getAdapter().getCount());

		detail.findViewById(R.id.goods_info_submit).performClick();
		// Asserted without waiting, so submitting with no courier is refused synchronously, before
		// any request.
		assertEquals("物流公司不能为空", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.goods_info_transWay).performClick();
		// The captured request is kept so its result can later be delivered back with
		// receiveResult.
		ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ToSendGoodsActivity.class.getName(), chooser.intent.getComponent().getClassName());
		// Robolectric records started intents without launching them, so the chooser is built by
		// hand from the captured intent.
		ToSendGoodsActivity couriers = Robolectric.buildActivity(ToSendGoodsActivity.class, chooser.intent).setup().get();
		ListView firms = (ListView) couriers.findViewById(R.id.express_firm_listview);
		waitForRows(firms, 4);
		// the row of another firm, recycled for 韵达
		View yunda = firms.getAdapter().getView(0, firms.getAdapter().getView(1, null, firms), firms);
		ImageView circle = (ImageView) yunda.findViewById(R.id.send_select_yd);
		circle.performClick();
		// The circle tracks the new choice even though the view was recycled from another firm's
		// row.
		assertTrue(circle.isSelected());
		((EditText) yunda.findViewById(R.id.send_select_et)).setText("YD2026121601");
		couriers.findViewById(R.id.send_goods_submit).performClick();
		assertTrue(couriers.isFinishing());

		// Hands the chooser's result code and data to the detail screen, as the framework would on
		// return.
		shadowOf(detail).receiveResult(chooser.intent, shadowOf(couriers).getResultCode(),
				shadowOf(couriers).getResultIntent());
		assertEquals("韵达快递", text(detail, R.id.goods_info_transFirm));
		assertEquals("YD2026121601", text(detail, R.id.goods_info_transCode));
		detail.findViewById(R.id.goods_info_submit).performClick();
		// The shipping reply is asynchronous, so the test waits for the success toast.
		waitFor(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));

		Intent again = new Intent().putExtra("orderId", "1004").putExtra("state", "已发货");
		// A fresh detail for the same order shows the recorded shipped state. Its submit is hidden
		// but, being INVISIBLE rather than GONE, still keeps its space.
		SellProductDetal shipped = Robolectric.buildActivity(SellProductDetal.class, again).setup().get();
		waitFor(() -> "已发货".equals(text(shipped, R.id.goods_info_state)));
		assertEquals(View.INVISIBLE, shipped.findViewById(R.id.goods_info_submit).getVisibility());
	}

	/**
	 * Builds the result screen for one order and member, then waits for its text, so the image
	 * read afterwards is final.
	 */
	private ResultActivity result(String sn, String memberId) {
		Intent open = new Intent().putExtra("sn", sn).putExtra("memberId", memberId);
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, open).setup().get();
		waitFor(() -> !text(result, R.id.textView).isEmpty());
		return result;
	}

	/**
	 * getCreatedFromResId returns the resource the drawable came from, which can be compared with
	 * R.drawable ids.
	 */
	private static int shownImage(ResultActivity result) {
		return shadowOf(((ImageView) result.findViewById(R.id.result_emotion)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void resultCompletesAShippedOrderOnlyOnce() throws Exception {
		loggedIn();
		// The first completion of this shipped order succeeds; repeating the same call below shows
		// sa01, because an order is completed only once.
		ResultActivity done = result("810000000007", "202");
		assertEquals(R.drawable.sm01, shownImage(done));
		assertEquals("恭喜您，订单已完成交易！", text(done, R.id.textView));
		assertEquals(R.drawable.sa01, shownImage(result("810000000007", "202")));
		// another member's order is not completed
		assertEquals(R.drawable.sa01, shownImage(result("810000000008", "201")));
		// a lost connection is told
		server.stop();
		// Built without result(), because the text may never fill once the server is stopped; only
		// the failure toast is awaited.
		Intent open = new Intent().putExtra("sn", "810000000008").putExtra("memberId", "202");
		Robolectric.buildActivity(ResultActivity.class, open).setup();
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
