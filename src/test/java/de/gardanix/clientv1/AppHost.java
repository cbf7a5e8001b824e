/*
 * Gives each test a fresh Robolectric world. before() starts the stub server and points server_url
 * at it, start() creates the two services and launches MainActivity, and after() ends calls and
 * stops the server. The helpers move between screens as the system would: they launch recorded
 * intents, hand results back and idle the main looper after every step. Tests must call a start
 * method before using clientService, sipService or main.
 */
package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.sip.SipAudioCall;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import de.gardanix.stubserver.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric, and no more: the stub server with its URL stored as
 * "server_url", both services created and their binders registered, screens started from the
 * intents the app records and results handed back, and the far side of SIP calls.
 */
class AppHost extends ExternalResource {
	/**
	 * These are the credentials the login helpers send, through the form and through storeToken.
	 */
	static final String USER = "demo";
	static final String PASSWORD = "demo-pass";

	Application app;
	StubServer server;
	GardanixClientService clientService;
	SipService sipService;
	MainActivity main;

	@Override
	protected void before() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// AsyncTask work runs where it is started; its results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each tone the app may play gets a 500 ms media entry, so the shadow MediaPlayer can load
		// it instead of failing on an unknown source.
		for (int tone : new int[] {R.raw.busy, R.raw.ring}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + tone),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		server = new StubServer();
		// This is written before any service exists, so every request in the test goes to the stub
		// server.
		prefs().edit().putString("server_url", server.url()).commit();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Creates the services, registers their binders and launches MainActivity. */
	MainActivity start() {
		// Both binders are registered before the activity is built, so the bindService calls
		// MainActivity makes while starting are answered with these instances.
		clientService = Robolectric.setupService(GardanixClientService.class);
		register(GardanixClientService.class, clientService.onBind(null));
		sipService = Robolectric.setupService(SipService.class);
		register(SipService.class, sipService.onBind(null));
		main = show(Robolectric.buildActivity(MainActivity.class));
		return main;
	}

	private void register(Class<?> service, android.os.IBinder binder) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), new ComponentName(app, service), binder);
	}

	/** Starts the app and logs in through its login form. */
	MainActivity startLoggedIn() {
		start();
		// With no token stored, MainActivity must have started the login form, and next asserts
		// that.
		LoginFormActivity login = next(main, LoginFormActivity.class);
		((EditText) login.findViewById(R.id.usernameEditText)).setText(USER);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(PASSWORD);
		login.findViewById(R.id.loginButton).performClick();
		// Lets the login reply reach the form before its result is handed back to MainActivity.
		idle();
		giveResult(login, main);
		return main;
	}

	/** Stores a token got from the server through the app's service, as an earlier login did. */
	void storeToken() throws Exception {
		// A separate service instance is used, so no binder or activity is needed. A later start()
		// finds the token already stored.
		GardanixClientService service = Robolectric.setupService(GardanixClientService.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("username", USER);
		parameters.put("password", PASSWORD);
		prefs().edit().putString("appToken", new JSONObject(service.gardaNixApi("login", parameters)).getString("token")).commit();
	}

	/** Launches the activity that from started last, as the system would. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each started screen is launched only
		// once. The assertions fail the test if no screen, or a different one, was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(type, intent));
	}

	/** Runs an activity up to shown with window focus, as the system does. */
	private <T extends Activity> T show(ActivityController<T> controller) {
		// setup runs create, start and resume. The idles flush the work each step posts to the
		// main looper.
		controller.setup();
		idle();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	/** Hands a finished child's result back to the screen that started it. */
	void giveResult(Activity child, Activity parent) {
		// The child's own intent serves as the request, together with whatever result code and
		// data the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	void idle() {
		// Runs everything queued on the main looper, including AsyncTask results, which the
		// executor override leaves queued there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Connects or disconnects a network type, such as ConnectivityManager.TYPE_WIFI. */
	void setNetwork(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	void setSimCountry(String iso) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
	}

	/** Clicks keypad key number position (see MainActivity.buttonText). */
	void key(int position) {
		((RelativeLayout) main.findViewById(R.id.keypadRelativeLayout)).getChildAt(position).performClick();
		idle();
	}

	void type(String digits) {
		for (char c : digits.toCharArray()) {
			// The keypad positions are: digits 1 to 9 at 0 to 8, '+' at 9 and '0' at 10. So "0221"
			// clicks 10, 1, 1, 0.
			key(c == '+' ? 9 : c == '0' ? 10 : c - '1');
		}
	}

	void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		idle();
	}

	/** The far side: a call comes in from callerUri through the intent SipManager.open was given. */
	void ringIn(String callerUri) throws Exception {
		// Takes the first pending intent recorded under incomingCallIntents, so exactly one open
		// account is assumed. With none, next() throws NoSuchElementException.
		Map<String, PendingIntent> intents = ReflectionHelpers.getField(sipService.sipManager, "incomingCallIntents");
		intents.values().iterator().next().send(app, 0, new Intent().putExtra("caller", callerUri));
		idle();
	}

	/** The listener a call reports to, through which the far side is played. */
	static SipAudioCall.Listener farSide(SipAudioCall call) {
		return ReflectionHelpers.getField(call, "listener");
	}

	@Override
	protected void after() {
		if (sipService != null) {
			// Calls end before the server stops, so no call outlives the test.
			sipService.endAllCalls();
		}
		server.stop();
	}
}
