/*
 * Drives the login screen against the test server. Each test builds a fresh MainActivity, fills in
 * the account and password fields and clicks submit. A right password must finish the screen,
 * start MainFragmentActivity and save the store in the "stroe" preferences. A wrong one must leave
 * storeId empty, and invalid input must be refused on the spot.
 */
package com.melritia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.melritia.activity.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login against the server. */
public class LoginTest extends ServerTest {

	private MainActivity login;

	@Before
	public void open() {
		// setup() runs create, start and resume, so the views that submit looks up exist.
		login = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void submit(String account, String password) {
		((EditText) login.findViewById(R.id.login_shop_acount)).setText(account);
		((EditText) login.findViewById(R.id.login_shop_psd)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
	}

	@Test
	public void rightPasswordSavesStoreAndOpensMainScreen() {
		submit("shop01", "abc123");
		// The reply arrives asynchronously, so the test reads the started intent only once the
		// activity is finishing; reading it earlier would find none.
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		// "stroe" is the preferences name as it stands; any other spelling would read an empty
		// file and return the defaults.
		SharedPreferences sp = login.getSharedPreferences("stroe", Context.MODE_PRIVATE);
		assertEquals("1", sp.getString("storeId", ""));
		assertEquals("shop01", sp.getString("storeName", ""));
	}

	@Test
	public void wrongPasswordIsAnsweredByTheServer() {
		submit("shop01", "abc124");
		waitFor(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", login.getSharedPreferences("stroe", Context.MODE_PRIVATE).getString("storeId", ""));
	}

	@Test
	public void emptyAccountAndShortPasswordAreRefusedBeforeAnyRequest() {
		submit("", "abc123");
		// Asserted without waiting, so the toast must be shown synchronously inside the click.
		// "abc" below has 3 characters, short of the 6 the message names.
		assertEquals("商家账号不能为空", ShadowToast.getTextOfLatestToast());
		submit("shop01", "abc");
		assertEquals("密码长度为6位", ShadowToast.getTextOfLatestToast());
	}
}
