/*
 * Sends every Gardanix API request as a blocking form-encoded POST and turns the reply into typed
 * results or typed checked exceptions. gardaNixApi builds the body, adds the stored appToken when
 * there is one, maps HTTP 401 to GardanixLoginException and maps every other failure to
 * GardanixServerException. call parses the body as a JSON object, and the getters read named
 * fields from it. Callers reach this instance through LocalBinder. Each method does its network
 * I/O on the calling thread.
 */
package de.gardanix.clientv1;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that talks to the Gardanix API server. Each call is a form-encoded POST of the
 * action, the stored appToken and the call's parameters to the URL stored as "server_url"; the
 * reply body is returned as text. Calls block, so they run on background threads.
 */
public class GardanixClientService extends Service {

	/**
	 * Every onBind returns this single binder, so all in-process clients get the same service
	 * instance through getService.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		GardanixClientService getService() {
			return GardanixClientService.this;
		}
	}

	/** The server refused the stored token (HTTP 401). */
	public static class GardanixLoginException extends Exception {
	}

	/** No connection, or a reply that is not usable. */
	public static class GardanixServerException extends Exception {
	}

	/** No price is known for the number. */
	public static class GardanixNumberNoMatchException extends Exception {
	}

	/** The number is not a valid telephone number. */
	public static class GardanixNumberWrongNumberException extends Exception {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns the raw body of a 200 reply. For example, action "get_price", token "abc" and number
	 * "+49 30" give the body action=get_price&token=abc&number=%2B49+30, because URLEncoder writes
	 * '+' as %2B and a space as '+'. Parameters follow the map's iteration order, which a HashMap
	 * does not fix.
	 */
	public String gardaNixApi(String action, Map<String, String> parameters) throws GardanixLoginException, GardanixServerException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		StringBuilder body = new StringBuilder();
		try {
			body.append("action=").append(URLEncoder.encode(action, "UTF-8"));
			String token = prefs.getString("appToken", "");
			// An empty or missing token sends no token field at all, so a login made before any
			// token exists is a plain action request.
			if (!token.equals("")) {
				body.append("&token=").append(URLEncoder.encode(token, "UTF-8"));
			}
			if (parameters != null) {
				for (Map.Entry<String, String> parameter : parameters.entrySet()) {
					// A null value is sent as an empty field, because URLEncoder would throw on
					// null.
					body.append('&').append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(prefs.getString("server_url", "https://api.provider.example/")).openConnection();
			// Connecting waits at most 15 s and each read at most 30 s. A timeout is an
			// IOException and ends as GardanixServerException.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Reading the status completes the request. 401 is tested first because it is also not
			// 200 and would otherwise be reported as a server error.
			int status = connection.getResponseCode();
			MyLog.d("Gardanix", "API " + action + ": " + status);
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new GardanixLoginException();
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new GardanixServerException();
			}
			// The whole body is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1; ) {
				reply.write(buffer, 0, read);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			MyLog.d("Gardanix", "API " + action + ": " + e);
			throw new GardanixServerException();
		}
	}

	/**
	 * A body that is not a JSON object is reported as a server failure, so callers never see
	 * JSONException.
	 */
	private JSONObject call(String action, Map<String, String> parameters) throws GardanixLoginException, GardanixServerException {
		try {
			return new JSONObject(gardaNixApi(action, parameters));
		} catch (JSONException e) {
			throw new GardanixServerException();
		}
	}

	public Double getBalance() throws GardanixLoginException, GardanixServerException {
		try {
			// A reply without a numeric balance field becomes a server failure.
			return call("", null).getDouble("balance");
		} catch (JSONException e) {
			throw new GardanixServerException();
		}
	}

	public String[] getAccessNumbers() throws GardanixLoginException, GardanixServerException {
		try {
			// An empty array gives an empty result, not null.
			JSONArray numbers = call("get_access_numbers", null).getJSONArray("access_numbers");
			String[] result = new String[numbers.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = numbers.getString(i);
			}
			return result;
		} catch (JSONException e) {
			throw new GardanixServerException();
		}
	}

	/** Returns {sip username, sip password}. */
	public String[] getSipData() throws GardanixLoginException, GardanixServerException {
		try {
			JSONObject data = call("get_sip_data", null);
			return new String[] {data.getString("sip_username"), data.getString("sip_password")};
		} catch (JSONException e) {
			throw new GardanixServerException();
		}
	}

	/** Returns {price per minute, connection fee} of a number. */
	public Double[] getPrice(String number) throws GardanixLoginException, GardanixServerException,
			GardanixNumberNoMatchException, GardanixNumberWrongNumberException {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("number", number);
		JSONObject data = call("get_price", parameters);
		// optString gives "" when the reply has no error field, so only the two known codes become
		// number exceptions. Any other reply goes on to read the prices, and a missing price or
		// call_fee is a server failure.
		String error = data.optString("error");
		if (error.equals("number_no_match")) {
			throw new GardanixNumberNoMatchException();
		} else if (error.equals("wrong_number")) {
			throw new GardanixNumberWrongNumberException();
		}
		try {
			return new Double[] {data.getDouble("price"), data.getDouble("call_fee")};
		} catch (JSONException e) {
			throw new GardanixServerException();
		}
	}
}
