/*
 * Runs the start-up path against the same server setup the tests use, without their base class, so
 * it starts and stops the server itself. The start screen's intent names the next screen by class,
 * and that screen's visible views are walked depth first to print their texts.
 */
package com.melritia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * The host's part of the README's start command, not a test (mvn test leaves it out): starts the
 * shop server, launches StartActivity, waits out the start screen, opens the screen it started
 * and prints that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ShopServer server = new ShopServer();
		server.usedAsProxy();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Three seconds is the start screen's delay, which StartActivityTest pins down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(start).getNextStartedActivity();
		// The class named by the start screen's intent is loaded at run time, hence the unchecked
		// cast.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		// With no condition to wait on, a hundred rounds of 10 ms looper idling and 10 ms sleep
		// give the screen's requests about a second to answer before printing.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		System.out.println("== " + screen.getSimpleName());
		print(shown.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Non-empty text is printed as it is. An empty EditText prints its hint in brackets,
			// and an empty plain TextView prints nothing.
			if (text.length() > 0) {
				System.out.println(text.getText());
			} else if (view instanceof EditText && text.getHint() != null) {
				System.out.println("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
