/*
 * Sends the typed username and password as a login request and reacts to the JSON reply. Known
 * error codes show a toast and keep the form open. A reply with an empty error and a token stores
 * that token and closes the form.
 */
package de.gardanix.clientv1;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login form. A successful login stores the token as "appToken" and returns RESULT_OK to
 * MainActivity; leaving the form returns RESULT_CANCELED.
 */
public class LoginFormActivity extends GardanixActivity {
	private EditText usernameEditText;
	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_form);

		usernameEditText = (EditText) findViewById(R.id.usernameEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		Button loginButton = (Button) findViewById(R.id.loginButton);

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Map<String, String> parameters = new HashMap<String, String>();
				// The fields are read at click time and sent even when empty. Checking them is
				// left to the reply's error code.
				parameters.put("username", usernameEditText.getText().toString());
				parameters.put("password", passwordEditText.getText().toString());
				new GardaNixApiRequest("login", parameters, (GardanixActivity) thisActivity, new GardaNixApiResponse() {

					@Override
					public void onResult(String result) {
						// error starts as the raw reply, so the failure markers match no branch.
						String error = result;
						String token = "";
						try {
							JSONObject jObject = new JSONObject(result);
							// getString throws when the reply lacks an error field, so the token
							// is then never read and no branch below applies. A success reply must
							// therefore carry both, e.g. {"error":"","token":"t1"}.
							error = jObject.getString("error");
							token = jObject.optString("token");
						} catch (JSONException e) {
						}

						if (error.equals("fill_all_fields")) {
							Toast.makeText(thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
						} else if (error.equals("wrong_login_or_password")) {
							Toast.makeText(thisActivity, R.string.wrong_login_or_password, Toast.LENGTH_LONG).show();
						} else if (error.equals("") && !token.equals("")) {
							// commit writes synchronously, so the token is stored before finish
							// returns the result.
							PreferenceManager.getDefaultSharedPreferences(thisActivity).edit().putString("appToken", token).commit();
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		});
	}
}
