package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Tops up through the balance screen of a logged-in app. Checks the toasts and checks that the
 * balance screen and the keypad screen both show the new amount.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
	@Rule
	public final AppHost host = new AppHost();
	private BalanceActivity balance;

	@Before
	public void setUp() {
		host.startLoggedIn();
		host.click(host.main, R.id.balanceImageButton);
		balance = host.next(host.main, BalanceActivity.class);
	}

	private void topUp(String code) {
		((EditText) balance.findViewById(R.id.codeEditText)).setText(code);
		// click idles the looper, so the reply's toast and texts are in place when topUp returns.
		host.click(balance, R.id.saveButton);
	}

	@Test
	public void paymentCodeTopsUpBalanceHereAndOnTheKeypadScreen() {
		TextView shown = (TextView) balance.findViewById(R.id.balanceTextView);
		// The stub account starts at 12.5, and TOPUP-10 adds 10, giving 22.5 on both screens.
		assertEquals("12.5 \u20ac", shown.getText().toString());
		topUp("TOPUP-10");
		assertEquals("10 \u20ac were added to your balance", ShadowToast.getTextOfLatestToast());
		assertEquals("22.5 \u20ac", shown.getText().toString());
		assertEquals("22.5 \u20ac", host.main.balanceTextView.getText().toString());
	}

	@Test
	public void wrongEmptyAndUsedCodesAreRefused() {
		topUp("NO-SUCH-CODE");
		assertEquals(balance.getString(R.string.wrong_payment_code), ShadowToast.getTextOfLatestToast());
		topUp("");
		assertEquals(balance.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
		topUp("TOPUP-5");
		topUp("TOPUP-5");
		// Only the first TOPUP-5 counts: 12.5 + 5 = 17.5. The second use is refused like an
		// unknown code.
		assertEquals(balance.getString(R.string.wrong_payment_code), ShadowToast.getTextOfLatestToast());
		assertEquals("17.5 \u20ac", host.main.balanceTextView.getText().toString());
	}
}
