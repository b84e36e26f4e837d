/*
 * Checks PullToRefreshLayout's gestures on its own, with no activity and no server, using the
 * layout and list from the settlement order fragment's layout file. A listener records each
 * refresh or load-more call in order. Rows come from a plain ArrayAdapter, and the layout is
 * measured and laid out by hand at a chosen height so the list has real child rows before each
 * drag.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melritia.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull rules that every list's refresh and next page rest on. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private final List<String> calls = new ArrayList<String>();
	private PullToRefreshLayout layout;
	private ListView list;

	@Before
	public void inflate() {
		layout = (PullToRefreshLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.saftyorder_fragment, null).findViewById(R.id.product_order_refresh);
		list = (ListView) layout.findViewById(R.id.chanpin_order_list);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				calls.add("more");
			}
		});
	}

	private void showRows(int rows, int height) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			items.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, items));
		layOut(height);
	}

	private void layOut(int height) {
		// The inflated view has no parent, so nothing lays it out otherwise. Without this step the
		// list has no size and no children.
		layout.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 320, height);
	}

	@Test
	public void pullDownRefreshesOnceUntilFinishedAndShortPullsDoNothing() {
		showRows(3, 2000);
		// A 10-pixel drag is too short to trigger anything.
		ServerTest.pull(layout, 100, 110);
		assertEquals(0, calls.size());
		ServerTest.pull(layout, 100, 500);
		// The second pull comes while the first refresh is still running and adds nothing until
		// refreshFinish is called.
		ServerTest.pull(layout, 100, 500);
		assertEquals(List.of("refresh"), calls);
		layout.refreshFinish(1);
		ServerTest.pull(layout, 100, 500);
		assertEquals(List.of("refresh", "refresh"), calls);
	}

	@Test
	public void pullUpLoadsMoreOnlyAtTheListsEnd() {
		showRows(40, 300);
		// Forty rows cannot all fit in 300 pixels, so the list is not at its end and the pull up
		// is ignored.
		ServerTest.pull(layout, 250, 10);
		assertEquals(0, calls.size());
		list.setSelection(39);
		// The list is laid out again after setSelection so that the last rows become children
		// before the drag.
		layOut(300);
		ServerTest.pull(layout, 250, 10);
		assertEquals(List.of("more"), calls);
		layout.loadmoreFinish(0);
		// away from its top, a pull down is no refresh
		ServerTest.pull(layout, 10, 250);
		assertEquals(List.of("more"), calls);
	}
}
