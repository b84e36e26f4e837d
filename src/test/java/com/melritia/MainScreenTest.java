/*
 * Checks the main screen's tabs, the shop info and the finance screen against the test server.
 * shown idles the main looper so the fragment transaction from a tab click commits, then returns
 * the fragment in the replacer container. Most tests call loggedIn first so a store exists; the
 * visitor test skips it to reach the login redirect. Values that come from a server reply are
 * waited for, and values from the same reply are then read directly.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.melritia.activity.AccountManager;
import com.melritia.activity.MainFragmentActivity;
import com.melritia.fragment.JieSuanManager_Fragment;
import com.melritia.fragment.OrderManager;
import com.melritia.fragment.ProductManager;
import com.melritia.fragment.ShopInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, the shop info and the finance screen. */
public class MainScreenTest extends ServerTest {

	private Fragment shown(MainFragmentActivity main) {
		// Without idling, findFragmentById would still return the previous tab's fragment, because
		// the click only queues the transaction.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_replacer);
	}

	@Test
	public void tabsShowTheirScreensForAStore() {
		loggedIn();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// ShopInfo is shown right after setup, before any click.
		assertTrue(shown(main) instanceof ShopInfo);
		main.findViewById(R.id.main_ll_02).performClick();
		assertTrue(shown(main) instanceof ProductManager);
		main.findViewById(R.id.main_ll_03).performClick();
		assertTrue(shown(main) instanceof OrderManager);
		main.findViewById(R.id.main_ll_04).performClick();
		assertTrue(shown(main) instanceof JieSuanManager_Fragment);
		assertTrue(main.findViewById(R.id.main_ll_04).isSelected());
		// both settlement pages that the pager made have their lists before the tab is left
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.view_pager);
		// ViewPager keeps one page on each side of the current one by default, so at page 0 two
		// settlement pages exist.
		waitFor(() -> pages.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			ListView bills = (ListView) pages.getChildAt(i).findViewById(R.id.manager_list);
			// Each list gets its adapter only once its data has loaded, so the test waits on both
			// pages in turn.
			waitFor(() -> bills.getAdapter() != null);
		}
		main.findViewById(R.id.main_ll_01).performClick();
		assertTrue(shown(main) instanceof ShopInfo);

		// Returning true means the back key was consumed; the first press only shows the toast
		// instead of closing.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderAndSettlementPagesAreRebuiltWithTheScreen() {
		loggedIn();
		// The controller is kept so that recreate can destroy and rebuild the same activity, as a
		// configuration change would.
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		controller.get().findViewById(R.id.main_ll_03).performClick();
		assertTrue(shown(controller.get()) instanceof OrderManager);
		// Recreating while OrderManager is shown runs its onDetach. The next click then proves the
		// rebuilt screen can still switch fragments.
		controller.recreate();
		controller.get().findViewById(R.id.main_ll_04).performClick();
		assertTrue(shown(controller.get()) instanceof JieSuanManager_Fragment);
		// its last tab makes the pager build all four pages
		((ViewGroup) controller.get().findViewById(R.id.tab_bar)).getChildAt(3).performClick();
		controller.recreate();
		MainFragmentActivity main = controller.get();
		// The test passes only if the screen rebuilt after all four pages existed goes on to load
		// and show the shop data.
		waitFor(() -> "美丽小铺".equals(text(main, R.id.shopInfo_stroeName)));
	}

	@Test
	public void visitorIsSentToTheLoginInsteadOfTabsTwoToFour() {
		// Without loggedIn no store is saved, so setup starts the login at once.
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes each intent it returns, so every iteration sees only the
		// intent its own click started.
		for (int tab : new int[] { R.id.main_ll_02, R.id.main_ll_03, R.id.main_ll_04 }) {
			main.findViewById(tab).performClick();
			assertEquals("您当前还没有注册", ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(shown(main) instanceof ShopInfo);
		}
	}

	@Test
	public void shopInfoShowsTheStoreItsBestSellersAndDialsItsPhone() {
		loggedIn();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The other fields are read without waiting, so they must be filled by the same reply as
		// the name.
		waitFor(() -> "美丽小铺".equals(text(main, R.id.shopInfo_stroeName)));
		assertEquals("白金店铺", text(main, R.id.shopInfo_stroeDegree));
		assertEquals("2028-01-01", text(main, R.id.shopInfo_expiryDate));
		assertEquals("6", text(main, R.id.shopInfo_onsellCount));
		assertEquals("4", text(main, R.id.shopInfo_sendingCount));
		assertEquals("4.8分", text(main, R.id.shopInfo_describleScore));
		assertEquals("高于同行8%", text(main, R.id.shopInfo_serviceState));
		assertEquals("4.6分", text(main, R.id.shopInfo_speedScore));

		ListView best = (ListView) main.findViewById(R.id.fragment01_listview);
		waitFor(() -> best.getAdapter() != null && best.getAdapter().getCount() > 1);
		// getView with a null convertView builds a fresh row from the adapter, so the check does
		// not depend on the list having been laid out.
		android.view.View first = best.getAdapter().getView(0, null, best);
		assertEquals("1", text(first, R.id.rangeadapter_position));
		int topSold = Integer.parseInt(text(first, R.id.rangeadapter_count));
		int nextSold = Integer.parseInt(text(best.getAdapter().getView(1, null, best), R.id.rangeadapter_count));
		// Rows must be ordered by count from highest to lowest; equal counts pass.
		assertTrue(topSold >= nextSold);
		ImageView img = (ImageView) first.findViewById(R.id.rangeadapter_productImg);
		// The picture loads asynchronously, so the test waits for a bitmap of the expected 48 px
		// width.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 48);

		// The number arrives with the shop data; a click before then would have nothing to dial.
		waitFor(() -> "4008001234".equals(text(main, R.id.fragment01_shopTell)));
		main.findViewById(R.id.fragment01_shopTell).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// ACTION_CALL places the call directly, whereas ACTION_DIAL would only open the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4008001234"), call.getData());
	}

	@Test
	public void financeShowsTheMonthsFiguresAndBestSellers() throws Exception {
		loggedIn();
		AccountManager finance = Robolectric.buildActivity(AccountManager.class).setup().get();
		ListView best = (ListView) finance.findViewById(R.id.fragment04_listview);
		waitFor(() -> best.getAdapter() != null && best.getAdapter().getCount() > 1);
		// The list and the totals are waited for separately, so neither is assumed to arrive with
		// the other.
		waitFor(() -> !text(finance, R.id.fra04_tv_allCount).isEmpty());
		// The month's expected figures are fetched from the same "general" request for store 1, so
		// they follow whatever the server returns; 10 and 36 are fixed.
		JSONObject month = post("general", "store_id=1").getJSONObject("data");
		assertEquals(month.getString("order_count"), text(finance, R.id.frag04_lastSellCount));
		assertEquals(month.getString("sales_money"), text(finance, R.id.frag04_lastSellMoney));
		assertEquals(month.getString("ordermembernum"), text(finance, R.id.fra04_tv_memberCount));
		assertEquals("10", text(finance, R.id.fra04_tv_allCount));
		assertEquals("36", text(finance, R.id.fra04_tv_shopCount));
		// A null here means no toast was shown at all, so no request reported an error while the
		// screen loaded.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
