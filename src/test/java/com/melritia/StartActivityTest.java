/*
 * Checks that the start screen waits three seconds by the main looper's clock, then finishes and
 * opens the login screen, or the main screen when a store is saved. No server runs here; the saved
 * store comes from the base class's helper.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melritia.activity.MainFragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Intent startedAfterThreeSeconds() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// Nothing has started at 2900 ms, so the delay is longer than that.
		assertNull(shadowOf(start).getNextStartedActivity());
		// 100 more milliseconds reach three seconds, and the start and the finish must both have
		// happened by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void opensLoginWithoutSavedStore() {
		assertEquals(MainActivity.class.getName(), startedAfterThreeSeconds().getComponent().getClassName());
	}

	@Test
	public void opensMainScreenWithSavedStore() {
		ServerTest.loggedIn();
		assertEquals(MainFragmentActivity.class.getName(),
				startedAfterThreeSeconds().getComponent().getClassName());
	}
}
