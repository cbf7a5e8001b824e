/*
 * Robolectric tests of logging in and of what happens when a token or the server fails. A complete
 * login stores the token and the data fetched after it in host.prefs(), registers SIP once and
 * shows the balance. A wrong or incomplete form keeps the form open with a toast and stores no
 * token. A token the server rejects, or a stopped server, shows the matching error toast.
 */
package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void loginStoresAccessNumberOfSimCountrySipDataAndShowsBalance() {
		// The SIM country picks which access number is stored: pl leads to 004822555000.
		host.setSimCountry("pl");
		// call_type is set to always_sip before the login so the test can see the login reset it
		// to auto.
		host.prefs().edit().putString("call_type", "always_sip").commit();
		MainActivity main = host.startLoggedIn();
		assertFalse(host.prefs().getString("appToken", "").isEmpty());
		assertEquals("004822555000", host.prefs().getString("access_number", ""));
		assertEquals("demo_sip", host.prefs().getString("sip_username", ""));
		assertEquals("sip-pass", host.prefs().getString("sip_password", ""));
		// The SIP service is registered exactly once, with the SIP data fetched after the login.
		assertEquals(1, host.sipService.numberOfRegistrations);
		assertEquals("12.5 \u20ac", main.balanceTextView.getText().toString());
		// Login writes defaults for the three settings and overwrites the always_sip set above.
		assertEquals("auto", host.prefs().getString("call_type", ""));
		assertEquals("all", host.prefs().getString("communication_with_server", ""));
		assertEquals("yes", host.prefs().getString("front_speaker", ""));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreAnsweredAndTheFormStays() {
		MainActivity main = host.start();
		LoginFormActivity login = host.next(main, LoginFormActivity.class);
		((EditText) login.findViewById(R.id.usernameEditText)).setText(AppHost.USER);
		((EditText) login.findViewById(R.id.passwordEditText)).setText("wrong");
		// The wrong password is refused with its own toast, and the form stays open.
		host.click(login, R.id.loginButton);
		assertEquals(login.getString(R.string.wrong_login_or_password), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.passwordEditText)).setText("");
		// An empty password is refused as an unfilled field, and still no token reaches the
		// preferences.
		host.click(login, R.id.loginButton);
		assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", host.prefs().getString("appToken", ""));
	}

	@Test
	public void staleTokenGivesTheLoginErrorOnEveryRequest() {
		// The server rejects this token on every request, so main gets the login error at start.
		host.prefs().edit().putString("appToken", "stale").commit();
		MainActivity main = host.start();
		assertEquals(main.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		// The reset makes the next check pass only on a toast raised after this point.
		ShadowToast.reset();
		host.click(main, R.id.balanceImageButton);
		Activity balance = host.next(main, BalanceActivity.class);
		// showedToast searches every toast since the reset, so the balance screen's own request
		// must also fail with login_error.
		assertTrue(ShadowToast.showedToast(balance.getString(R.string.login_error)));
	}

	@Test
	public void unreachableServerGivesTheServerError() throws Exception {
		host.storeToken();
		// Stopping the server before the start makes the first request fail, which shows
		// gardanix_error.
		host.server.stop();
		MainActivity main = host.start();
		assertEquals(main.getString(R.string.gardanix_error), ShadowToast.getTextOfLatestToast());
	}
}
