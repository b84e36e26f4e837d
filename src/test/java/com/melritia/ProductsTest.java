/*
 * Drives the products tab of the main screen against the local shop server. Each test saves a
 * store, opens the tab, waits for its list and pull layout, then pulls, taps row buttons or
 * switches between the on-sale and depot views, and checks rows, toasts and, where it matters, the
 * server's own answer. Rows are always rebuilt from the adapter, and every wait runs the main
 * looper through the base class's polling, because the server's answers arrive asynchronously.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melritia.activity.MainFragmentActivity;
import com.melritia.activity.PublishGoodsActivity;
import com.melritia.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The on-sale and depot lists. */
public class ProductsTest extends ServerTest {

	private MainFragmentActivity main;
	private ListView list;
	private PullToRefreshLayout refresh;

	@Before
	public void openProducts() {
		// The store must be saved before the activity is built, so it is already in preferences
		// when the screen starts.
		loggedIn();
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.main_ll_02).performClick();
		// The fragment change from the tab click is applied only while the main looper runs, which
		// waitFor does, so the list view is looked up after it appears.
		waitFor(() -> main.findViewById(R.id.productManager_listview) != null);
		list = (ListView) main.findViewById(R.id.productManager_listview);
		refresh = (PullToRefreshLayout) main.findViewById(R.id.productManager_refresh);
	}

	private View row(int position) {
		// Passing no convert view makes the adapter bind a new view to the position's current
		// data. A view kept from an earlier call would not follow later changes to the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void onSaleListStartsAtTheFirstPageAndPagesOnPullUp() {
		waitForRows(list, 3);
		// the newest goods lead the first page
		assertEquals("入门单反套机", text(row(0), R.id.manager_item_productIndro));
		assertEquals("¥3299.00", text(row(0), R.id.manager_item_price));
		// Dragging from y=400 up to y=50 is a pull up at the list's end, which loads the next
		// page: the first page's 3 rows become 6.
		pull(refresh, 400, 50);
		waitForRows(list, 6);
		assertEquals("碎花连衣裙", text(row(5), R.id.manager_item_productIndro));
		pull(refresh, 400, 50);
		// A third page has nothing, so the toast appears and the count stays at 6 instead of being
		// cleared.
		waitFor(() -> "暂无出售商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, list.getAdapter().getCount());
		// A pull down refreshes and replaces all six rows with the first page's three.
		pull(refresh, 50, 400);
		waitForRows(list, 3);
	}

	@Test
	public void takingAnItemOffSaleMovesItToTheDepotAndBack() {
		waitForRows(list, 3);
		// The same button reads 下架 in the on-sale view and 上架 in the depot view.
		assertEquals("下架", text(row(0), R.id.manager_item_delet));
		row(0).findViewById(R.id.manager_item_delet).performClick();
		waitForRows(list, 2);
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.productManager_indepot).performClick();
		waitForRows(list, 3);
		assertEquals("老人手机", text(row(0), R.id.manager_item_productIndro));
		assertEquals("上架", text(row(0), R.id.manager_item_delet));
		row(0).findViewById(R.id.manager_item_delet).performClick();
		waitForRows(list, 2);
		assertEquals("上架成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.productManager_onsell).performClick();
		waitForRows(list, 3);
		// The item put back on sale now leads the on-sale list, ahead of the items that stayed
		// there.
		assertEquals("老人手机", text(row(0), R.id.manager_item_productIndro));
		assertEquals("智能手机X1", text(row(1), R.id.manager_item_productIndro));
	}

	private static String firstOnSale() throws Exception {
		// getJSONObject(0) throws if the server returns no goods, so callers need at least one
		// item on sale.
		return post("store_goods", "store_id=1&page=0").getJSONArray("data").getJSONObject(0).getString("goods_name");
	}

	/** Waits on the server alone, so that no answer reaches the app meanwhile. */
	private static void serverShows(String firstName) throws Exception {
		// Unlike waitFor, this never idles the main looper, and it returns without failing after
		// 15 seconds. The test's later waits then report the miss.
		long end = System.currentTimeMillis() + 15000;
		while (!firstName.equals(firstOnSale()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void twoTapsBeforeTheAnswersTakeOffTheirOwnItems() throws Exception {
		waitForRows(list, 3);
		// The name is read before any tap, while the app still shows all three rows.
		String third = text(row(2), R.id.manager_item_productIndro);
		row(0).findViewById(R.id.manager_item_delet).performClick();
		// Once the first take-off is done, the former row 1 leads the server's list. The app has
		// not yet seen that answer, so its row 1 still shows the same item.
		serverShows(text(row(1), R.id.manager_item_productIndro));
		row(1).findViewById(R.id.manager_item_delet).performClick();
		serverShows(third);
		// Only now does the looper run and deliver both answers. Each must have removed its own
		// item, which leaves the third.
		waitForRows(list, 1);
		assertEquals(third, text(row(0), R.id.manager_item_productIndro));
	}

	@Test
	public void onSaleListRecoversFromALostConnection() throws Exception {
		waitForRows(list, 3);
		// The adapter is kept so that the last wait can tell a new adapter from this one, which
		// also shows three rows.
		ListAdapter shown = list.getAdapter();
		server.stop();
		pull(refresh, 50, 400);
		waitFor(() -> "获取数据连接失败".equals(ShadowToast.getTextOfLatestToast()));
		pull(refresh, 400, 50);
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// This replaces the server field, so the @After method stops the new server.
		startServer();
		pull(refresh, 400, 50);
		// Six rows show that neither failed pull lost the shown page or moved the page count on.
		waitForRows(list, 6);
		pull(refresh, 50, 400);
		waitFor(() -> list.getAdapter() != shown && list.getAdapter().getCount() == 3);
	}

	@Test
	public void editSaysItCantYetAndPlusOpensPublishing() {
		waitForRows(list, 3);
		row(1).findViewById(R.id.manager_item_editext).performClick();
		assertEquals("暂时不能修改商品", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.frag02_add).performClick();
		assertEquals(PublishGoodsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
