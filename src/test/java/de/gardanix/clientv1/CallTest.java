package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.sip.SipAudioCall;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives calls end to end. The keypad's call key, at position 13, chooses between a phone dial
 * through an access number and a SIP call. The far side of SIP calls is played through each call's
 * listener. The tests check dialog texts, the tones the service plays, that refused calls never
 * start, and that late callbacks after unbinding cause no crash.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
	@Rule
	public final AppHost host = new AppHost();

	private String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Waits for the first tick that the duration timer's own thread posts, so none lands after the call ends. */
	private void awaitFirstTick(android.app.Dialog dialog) throws InterruptedException {
		// Polls at most 250 times at 20 ms each, about 5 s, and idles the looper every time so the
		// tick's posted update is applied.
		for (int i = 0; i < 250 && !text(dialog, R.id.statusTextView).equals("(Duration 0s)"); i++) {
			Thread.sleep(20);
			host.idle();
		}
	}

	private MediaPlayer tone() {
		// The service's current tone player, read by reflection.
		return ReflectionHelpers.getField(host.sipService, "mMediaPlayer");
	}

	@Test
	public void withoutWifiAutoCallDialsTheSimCountrysAccessNumberThenTheNumber() {
		host.setSimCountry("pl");
		host.startLoggedIn();
		host.type("0221112233");
		// Without Wi-Fi the call goes out as a phone call. The dial string is the access number
		// for the SIM's country, a comma, and then the number with its leading 0 replaced by 0048,
		// so 0221112233 becomes 0048221112233.
		host.key(13);
		Intent dial = shadowOf(host.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:004822555000,0048221112233", dial.getDataString());
	}

	@Test
	public void sipCallToAFavouriteUsesItsRealNumberAndShowsTheCallDialog() throws Exception {
		host.startLoggedIn();
		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		host.key(12);
		FavActivity fav = host.next(host.main, FavActivity.class);
		((ViewGroup) ((TableLayout) fav.findViewById(R.id.favTableLayout)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(fav.isFinishing());
		assertEquals("004930777001", host.main.getPhoneText());

		host.key(13);
		SipAudioCall call = host.sipService.outgoingCall;
		// The SIP call goes to the favourite's real number, not to the keypad text that the dialog
		// shows.
		assertEquals("sip:0048601234567@sip-provider.example", call.getPeerProfile().getUriString());
		OutgoingCallDialog dialog = host.main.dialogOutgoingCall;
		host.idle();
		assertTrue(dialog.isShowing());
		assertEquals("004930777001", text(dialog, R.id.PhoneCallingTextView));
		assertEquals("(Waiting for an answer)", text(dialog, R.id.statusTextView));

		// Ringing back starts the ring tone. Establishing the call stops it and starts the
		// duration timer.
		AppHost.farSide(call).onRingingBack(call);
		assertTrue(tone().isPlaying());
		AppHost.farSide(call).onCallEstablished(call);
		awaitFirstTick(dialog);
		assertFalse(tone().isPlaying());
		assertEquals("(Duration 0s)", text(dialog, R.id.statusTextView));

		// Finishing sets the ended status, closes the dialog and clears the service's outgoing
		// call.
		dialog.findViewById(R.id.finnishButton).performClick();
		host.idle();
		assertEquals("(Call ended)", text(dialog, R.id.statusTextView));
		assertFalse(dialog.isShowing());
		assertNull(host.sipService.outgoingCall);
	}

	@Test
	public void farSideBusyShowsBusyAndLoopsTheBusyTone() {
		host.startLoggedIn();
		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		host.type("004930123456");
		host.key(13);
		SipAudioCall call = host.sipService.outgoingCall;
		// A busy answer leaves the dialog open with the busy status, loops the busy tone and
		// clears the call.
		AppHost.farSide(call).onCallBusy(call);
		host.idle();
		assertEquals("(Busy)", text(host.main.dialogOutgoingCall, R.id.statusTextView));
		assertTrue(tone().isPlaying());
		assertTrue(tone().isLooping());
		assertNull(host.sipService.outgoingCall);
	}

	@Test
	public void callIsRefusedWithoutNumberWithoutWifiForSipOnlyAndBeforeRegistration() throws Exception {
		// The token is stored directly, so start() passes through no login form. The three
		// refusals come in this order: no number, then always_sip without Wi-Fi, then Wi-Fi before
		// any SIP registration.
		host.storeToken();
		host.start();
		host.key(13);
		assertEquals(host.main.getString(R.string.choose_number), ShadowToast.getTextOfLatestToast());

		host.type("004930123456");
		host.prefs().edit().putString("call_type", "always_sip").commit();
		host.key(13);
		assertEquals(host.main.getString(R.string.call_wifi_error), ShadowToast.getTextOfLatestToast());

		host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		host.key(13);
		assertEquals("Not registered propertly yet:0", ShadowToast.getTextOfLatestToast());
		assertNull(host.sipService.outgoingCall);
	}

	@Test
	public void incomingCallClosesOtherScreensAndIsAnsweredAndEnded() throws Exception {
		host.startLoggedIn();
		host.click(host.main, R.id.top_menu_contacts_button);
		ContactsActivity contacts = host.next(host.main, ContactsActivity.class);

		// The caller's number belongs to Max Muster in the stub phone book, so the dialog shows
		// that name. An unknown number is shown as it is.
		host.ringIn("sip:004930123456@sip.provider.example");
		IncomingCallDialog dialog = host.main.incomingCallDialog;
		assertTrue(contacts.isFinishing());
		assertTrue(dialog.isShowing());
		assertEquals("Max Muster", text(dialog, R.id.PhoneCallingTextView));
		assertEquals("(Waiting for an answer)", text(dialog, R.id.statusTextView));

		// Answering hides the answer button and starts the duration timer.
		dialog.findViewById(R.id.answerButton).performClick();
		awaitFirstTick(dialog);
		assertEquals("(Duration 0s)", text(dialog, R.id.statusTextView));
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.answerButton).getVisibility());

		dialog.findViewById(R.id.finnishButton).performClick();
		host.idle();
		assertEquals("(Call ended)", text(dialog, R.id.statusTextView));
		assertFalse(dialog.isShowing());
		assertNull(host.sipService.incomingCall);

		host.ringIn("sip:004930999888@sip.provider.example");
		assertEquals("004930999888", text(host.main.incomingCallDialog, R.id.PhoneCallingTextView));
		// A back press rejects the ringing call and clears it.
		host.main.incomingCallDialog.onBackPressed();
		host.idle();
		assertFalse(host.main.incomingCallDialog.isShowing());
		assertNull(host.sipService.incomingCall);

		((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		host.ringIn("sip:004930999777@sip.provider.example");
		assertTrue(tone().isPlaying());
		SipAudioCall call = host.sipService.incomingCall;
		AppHost.farSide(call).onError(call, -4, "Timed out");
		assertFalse(tone().isPlaying());
	}

	@Test
	public void aCallTheStackRejectsLeavesTheSipAccountOpen() throws Exception {
		host.startLoggedIn();
		// The call is refused before it starts, yet the registration count stays at 1 and the
		// account still takes incoming calls.
		host.sipService.initiateCall("004930123456");
		assertNull(host.sipService.outgoingCall);
		assertEquals(1, host.sipService.numberOfRegistrations);
		host.ringIn("sip:004930123456@sip.provider.example");
		assertTrue(host.main.incomingCallDialog.isShowing());
	}

	@Test
	public void callsGoingOnAfterTheScreenUnboundDoNotCrash() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead of ending the run. The
		// previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			host.startLoggedIn();
			host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
			host.type("004930123456");
			host.key(13);
			SipAudioCall outgoing = host.sipService.outgoingCall;
			host.ringIn("sip:004930999888@sip.provider.example");
			host.main.incomingCallDialog.findViewById(R.id.answerButton).performClick();
			SipAudioCall incoming = host.sipService.incomingCall;

			host.sipService.onUnbind(null);
			// The pause lets background threads run after the unbind before the late callbacks
			// arrive.
			Thread.sleep(1500);
			AppHost.farSide(outgoing).onCallEnded(outgoing);
			AppHost.farSide(incoming).onCallEnded(incoming);
			assertEquals("[]", crashes.toString());
			assertNull(host.sipService.outgoingCall);
			assertNull(host.sipService.incomingCall);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	@Test
	public void callPrefixFollowsTheSimCountry() {
		host.setSimCountry("de");
		host.start();
		// These are worked cases for SIM country de. Spaces are dropped and the leading 0 becomes
		// 0049, so "030 1234" becomes "0049301234". A leading '+' becomes 00. Numbers already
		// starting with 00, and non-numbers, stay as they are.
		String[][] cases = {{"030 1234", "0049301234"}, {"+48601", "0048601"}, {"0048601", "0048601"}, {"test", "test"}};
		for (String[] c : cases) {
			host.main.setPhoneText(c[0]);
			host.main.addPrefix();
			assertEquals(c[0], c[1], host.main.getPhoneText());
		}
		// For an unknown SIM country the number is left unchanged.
		host.setSimCountry("xx");
		host.main.setPhoneText("0301234");
		host.main.addPrefix();
		assertEquals("0301234", host.main.getPhoneText());
	}
}
