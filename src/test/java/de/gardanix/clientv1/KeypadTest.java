/*
 * Robolectric tests of MainActivity's start and keypad. Without a stored token the login form
 * comes up, and leaving it ends the app; with a token the balance is shown. Keys are pressed by
 * number through AppHost: 14 asks for the price of the typed number and 11 deletes the last
 * character.
 */
package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void withoutTokenLoginOpensAndLeavingItClosesTheApp() {
		MainActivity main = host.start();
		LoginFormActivity login = host.next(main, LoginFormActivity.class);
		// Finishing the login form and handing its result back to main is what makes main finish
		// as well.
		login.finish();
		host.giveResult(login, main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggedInStartShowsTheBalance() throws Exception {
		// storeToken puts a valid token in the preferences before the start, so main shows the
		// balance instead of opening the login form.
		host.storeToken();
		MainActivity main = host.start();
		assertEquals("12.5 \u20ac", main.balanceTextView.getText().toString());
	}

	@Test
	public void priceKeyShowsRateAndFeeOfTheLongestKnownPrefix() throws Exception {
		host.storeToken();
		host.start();
		host.type("0048601234567");
		// The rate and the connection fee come from the longest known prefix that 0048601234567
		// starts with, and the toast shows both.
		host.key(14);
		assertEquals("Price: 0.09 \u20ac/min (0.1 \u20ac connection fee)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void priceOfUnknownWrongAndMissingNumberIsRefused() throws Exception {
		host.storeToken();
		MainActivity main = host.start();
		// With nothing typed, the price key only asks for a number to be chosen.
		host.key(14);
		assertEquals(main.getString(R.string.choose_number), ShadowToast.getTextOfLatestToast());
		host.type("0033123");
		host.key(14);
		assertEquals(main.getString(R.string.call_price_unknown_number), ShadowToast.getTextOfLatestToast());
		// 0033123 matches no known prefix, so it gets the unknown-number toast. Typing + then
		// makes the number 0033123+, which is not all digits and gets the wrong-number toast.
		host.type("+");
		host.key(14);
		assertEquals(main.getString(R.string.call_price_wrong_number), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keysTypeDigitsAndPlusAndDeleteRemovesTheLast() {
		host.start();
		host.type("+4912");
		assertEquals("+4912", host.main.getPhoneText());
		host.key(11);
		assertEquals("+491", host.main.getPhoneText());
	}
}
