/*
 * Drives the settlements tab of the main screen against the local shop server. The tab's pages are
 * child fragments of a ViewPager, found by the tag FragmentPagerAdapter gives them, so a page is
 * null until the pager has made it. Each page holds a bill list inside a pull layout. Tests page
 * through bill lists, open a bill's detail from its row, confirm a pending bill and look it up on
 * the server, lose and regain the connection, and log out.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melritia.activity.AccountDetailActivity;
import com.melritia.activity.AccountManager;
import com.melritia.activity.MainFragmentActivity;
import com.melritia.fragment.JieSuanManager_Fragment;
import com.melritia.pulltorefresh.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The settlement tabs, a bill's detail and logging out. */
public class SettlementsTest extends ServerTest {

	private MainFragmentActivity main;
	private ViewGroup tabs;

	@Before
	public void openSettlements() {
		loggedIn();
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.main_ll_04).performClick();
		waitFor(() -> page(0) != null);
		tabs = (ViewGroup) main.findViewById(R.id.tab_bar);
	}

	private View page(int position) {
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_replacer);
		// Null while another tab's fragment is still shown, so callers can keep waiting instead of
		// failing.
		if (!(shown instanceof JieSuanManager_Fragment)) {
			return null;
		}
		Fragment page = shown.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
		return page == null ? null : page.getView();
	}

	private ListView bills(int position) {
		// Throws if the page has not been made yet, so call this only after waiting on page.
		return (ListView) page(position).findViewById(R.id.manager_list);
	}

	/** Opens the first bill of a tab's list through its 查看. */
	private AccountDetailActivity openFirstBill(int position) {
		tabs.getChildAt(position).performClick();
		waitFor(() -> page(position) != null);
		ListView list = bills(position);
		waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.settle_item_check).performClick();
		// This takes the intent off the queue, so each bill that is opened consumes one start.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(AccountDetailActivity.class, detail).setup().get();
	}

	@Test
	public void tabsListTheBillsOfTheirStateAndPageOnPullUp() {
		assertEquals(4, tabs.getChildCount());
		TextView settled = (TextView) tabs.getChildAt(0);
		assertEquals("已结算", settled.getText().toString());
		// Light blue marks the selected tab.
		int lightBlue = main.getResources().getColor(R.color.light_blue);
		assertEquals(lightBlue, settled.getCurrentTextColor());
		ListView list = bills(0);
		waitForRows(list, 3);
		// A pull up on the first tab adds a second page of one bill, so 3 rows become 4.
		pull((PullToRefreshLayout) page(0).findViewById(R.id.accouted_refresh), 400, 50);
		waitForRows(list, 4);

		tabs.getChildAt(3).performClick();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(lightBlue, ((TextView) tabs.getChildAt(3)).getCurrentTextColor());
		// Selecting tab 3 moves the colour away from the first tab.
		assertTrue(lightBlue != settled.getCurrentTextColor());
		waitFor(() -> page(3) != null);
		waitForRows(bills(3), 1);
	}

	@Test
	public void pendingBillShowsItsOrdersAndIsConfirmed() throws Exception {
		AccountDetailActivity detail = openFirstBill(1);
		assertEquals("待结算", text(detail, R.id.account_detail_state));
		String sn = text(detail, R.id.account_detail_sn);
		// Tab 1's first row is taken to be the server's first bill in state 1. The detail text
		// joins six of its totals, so totals of 100, 120, 10, 5, 1 and 6 would read
		// 100=120—10—5—1—6.
		JSONObject bill = post("store_bill", "store_id=1&page=0&state=1").getJSONArray("data").getJSONObject(0);
		assertEquals(bill.getString("ob_result_totals") + "=" + bill.getString("ob_order_totals") + "—"
				+ bill.getString("ob_commis_totals") + "—" + bill.getString("ob_order_return_totals") + "—"
				+ bill.getString("ob_commis_return_totals") + "—" + bill.getString("ob_store_cost_totals"),
				text(detail, R.id.account_detail_allFee));
		ListView orders = (ListView) detail.findViewById(R.id.account_detail_listview);
		waitForRows(orders, 3);
		assertTrue(text(orders.getAdapter().getView(0, null, orders), R.id.account_detail_item_date)
				.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		pull((PullToRefreshLayout) detail.findViewById(R.id.account_detail_refresh), 400, 50);
		waitForRows(orders, 4);

		assertEquals(View.VISIBLE, detail.findViewById(R.id.account_detail_sure).getVisibility());
		detail.findViewById(R.id.account_detail_sure).performClick();
		// Confirming closes the detail screen, so the toast is checked once it finishes.
		waitFor(() -> detail.isFinishing());
		assertEquals("确认成功，请等待平台审核", ShadowToast.getTextOfLatestToast());
		JSONArray waiting = post("store_bill", "store_id=1&page=0&state=2").getJSONArray("data");
		boolean found = false;
		// The confirmed bill's position among the state 2 bills is not fixed, so every entry is
		// searched by the number the detail showed.
		for (int i = 0; i < waiting.length(); i++) {
			found |= sn.equals(waiting.getJSONObject(i).getString("ob_no"));
		}
		assertTrue(found);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void billListsAndDetailRecoverFromALostConnection() throws Exception {
		// 待结算's pull up fails, and pulls again once the server is back
		waitForRows(bills(1), 1);
		PullToRefreshLayout pending = (PullToRefreshLayout) page(1).findViewById(R.id.accouted_refresh);
		server.stop();
		pull(pending, 400, 50);
		waitFor(() -> "网络连接失败".equals(toast()));
		startServer();
		pull(pending, 400, 50);
		// The pending list holds one bill, so the repeated pull up finds no more.
		waitFor(() -> "暂无更多订单信息".equals(toast()));

		// a bill whose first page failed takes its orders from the pull up
		bills(1).getAdapter().getView(0, null, bills(1)).findViewById(R.id.settle_item_check).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		server.stop();
		// The detail screen is built while the server is down, so its first page of orders fails.
		AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, open).setup().get();
		waitFor(() -> "链接网络失败".equals(toast()));
		startServer();
		pull((PullToRefreshLayout) detail.findViewById(R.id.account_detail_refresh), 400, 50);
		waitForRows((ListView) detail.findViewById(R.id.account_detail_listview), 1);

		// so does a settled list whose first page failed
		server.stop();
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The main screen's own startup request fails first and shows a toast of its own.
		waitFor(() -> "网络请求失败".equals(toast()));
		// Clearing the toasts lets the count below cover only the tab's pages.
		ShadowToast.reset();
		main.findViewById(R.id.main_ll_04).performClick();
		// both pages that the pager made have failed
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		startServer();
		// The list whose first page failed takes its first page from a pull up.
		pull((PullToRefreshLayout) page(0).findViewById(R.id.accouted_refresh), 400, 50);
		waitForRows(bills(0), 1);
	}

	@Test
	public void settledBillHasNoConfirmButton() {
		AccountDetailActivity detail = openFirstBill(0);
		assertEquals("已完成", text(detail, R.id.account_detail_state));
		// A settled bill hides the confirm button entirely, instead of only disabling it.
		assertEquals(View.GONE, detail.findViewById(R.id.account_detail_sure).getVisibility());
	}

	@Test
	public void titleOpensFinanceAndBackLogsOut() {
		main.findViewById(R.id.frag04_title).performClick();
		assertEquals(AccountManager.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.frag04_back).performClick();
		assertTrue(main.isFinishing());
		// ShadowProcess records the kill without ending the test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The "" default lets a removed key and a cleared value both pass.
		assertEquals("", main.getSharedPreferences("stroe", Context.MODE_PRIVATE).getString("storeId", ""));
	}
}
