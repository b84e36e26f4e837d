/*
 * Base for the tests that use the shop server. Each test gets a new ShopServer before it runs, and
 * that server is stopped afterwards. Subclasses share helpers to save a logged-in store, poll a
 * condition while the main looper runs, read texts out of views, query the server directly and
 * drag across a PullToRefreshLayout. A test may stop the server and call startServer again partway
 * through. The field then holds the new server, and that is the one @After stops.
 */
package com.melritia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melritia.pulltorefresh.PullToRefreshLayout;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Starts the shop server replacement for each test and points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer();
		server.usedAsProxy();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Saves the store as the login does. */
	protected static void loggedIn() {
		// The file and key names must match the ones the app reads, spelling included. commit
		// writes them synchronously, before the next screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("stroe", Context.MODE_PRIVATE)
				.edit().putString("storeId", "1").putString("storeName", "shop01").commit();
	}

	/** Runs the main looper until the condition holds, while the server answers. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs queued main-thread work and moves the looper's clock on by 10 ms. The
			// sleep gives real time to work on other threads, such as the server answering.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForRows(ListView list, int rows) {
		// A null adapter counts as not loaded yet, not as a failure.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	protected static String text(View root, int id) {
		// A missing id, or a view that is not a TextView, ends in an exception, not an assertion
		// message.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Asks the server as the app does, for what a screen's test checks: form is "key=value&...". */
	protected static JSONObject post(String op, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://shop.example?act=storeapp&op=" + op)
				.openConnection();
		// Turning on output makes this a POST. The body is written and closed before the response
		// is read.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Drags across the layout from one height to another, as a finger does. */
	protected static void pull(PullToRefreshLayout layout, float fromY, float toY) {
		// Runs main-thread work still queued from earlier steps before a new gesture begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		// The whole distance is covered in one move event, with events 50 ms apart at x=10.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
