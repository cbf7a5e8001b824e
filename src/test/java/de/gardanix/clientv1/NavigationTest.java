/*
 * Robolectric tests of moving between screens, all from a logged-in main screen. A top-menu button
 * finishes the screen it is on and the next screen is started from main. Settings summaries show
 * the label of the stored value and follow changes, and the options menu opens settings or shuts
 * the app down together with SipService. One test clears the static TopMenu.mainActivity to check
 * the top menu without main.
 */
package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() {
		host.startLoggedIn();
	}

	@Test
	public void settingsShowTheStoredValuesAndSummariesFollowChanges() {
		host.click(host.main, R.id.top_menu_settings_button);
		SettingsActivity settings = host.next(host.main, SettingsActivity.class);
		ListPreference callType = (ListPreference) settings.findPreference("call_type");
		// Each summary shows the label of the stored value, and the access number summary shows
		// the number itself.
		assertEquals(settings.getString(R.string.call_type_auto), callType.getSummary());
		assertEquals(settings.getString(R.string.wifi_and_mobile), settings.findPreference("communication_with_server").getSummary());
		assertEquals(settings.getString(R.string.speaker_front), settings.findPreference("front_speaker").getSummary());
		assertEquals("004930555000", settings.findPreference("access_number").getSummary());

		// Values set from code update the summaries and are written to the preferences, as the
		// call_type check below confirms.
		callType.setValue("always_sip");
		((ListPreference) settings.findPreference("communication_with_server")).setValue("wifi");
		((ListPreference) settings.findPreference("front_speaker")).setValue("no");
		assertEquals(settings.getString(R.string.always_sip), callType.getSummary());
		assertEquals(settings.getString(R.string.only_wifi), settings.findPreference("communication_with_server").getSummary());
		assertEquals(settings.getString(R.string.speaker_back), settings.findPreference("front_speaker").getSummary());
		assertEquals("always_sip", host.prefs().getString("call_type", ""));

		// The menu item with id 0 finishes the settings screen.
		shadowOf(settings).clickMenuItem(0);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void topMenuButtonsMoveBetweenScreens() {
		// Every next is taken from host.main, because each top-menu press finishes the current
		// screen and the new one is started from main.
		host.click(host.main, R.id.top_menu_history_button);
		HistoryActivity history = host.next(host.main, HistoryActivity.class);
		host.click(history, R.id.top_menu_contacts_button);
		assertTrue(history.isFinishing());
		ContactsActivity contacts = host.next(host.main, ContactsActivity.class);
		host.click(contacts, R.id.top_menu_settings_button);
		assertTrue(contacts.isFinishing());
		SettingsActivity settings = host.next(host.main, SettingsActivity.class);
		host.click(settings, R.id.top_menu_phone_button);
		assertTrue(settings.isFinishing());
		host.click(host.main, R.id.balanceImageButton);
		host.next(host.main, BalanceActivity.class);
	}

	@Test
	public void settingsOpenWithoutASavedAccessNumberOrWithoutAccessNumbers() {
		// With no saved access number, settings still shows 004930555000 from userAccessNumbers.
		host.prefs().edit().remove("access_number").commit();
		host.click(host.main, R.id.top_menu_settings_button);
		SettingsActivity settings = host.next(host.main, SettingsActivity.class);
		assertEquals("004930555000", settings.findPreference("access_number").getSummary());

		host.prefs().edit().remove("access_number").remove("userAccessNumbers").commit();
		// Settings is built again so that it reads preferences lacking both keys; the access
		// number preference is then absent.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNull(settings.findPreference("access_number"));
	}

	@Test
	public void topMenuOfAScreenRestoredWithoutTheMainScreenLeadsBackToIt() {
		// With main's static reference cleared, a top-menu button only finishes the settings
		// screen.
		TopMenu.mainActivity = null;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		host.click(settings, R.id.top_menu_history_button);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void optionsMenuOpensSettingsAndShutDownStopsSipAndCloses() {
		shadowOf(host.main).clickMenuItem(R.id.action_settings);
		host.next(host.main, SettingsActivity.class);
		// Shutting down stops SipService first and then finishes main.
		shadowOf(host.main).clickMenuItem(R.id.action_shut_down);
		assertEquals(SipService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(host.main.isFinishing());
	}
}
