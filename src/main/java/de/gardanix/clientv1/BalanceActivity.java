/*
 * Lets the user redeem a payment code and shows the account balance. Once the base class reports
 * the service bound, it fetches the balance with an empty action and writes it both here and to
 * the main screen's balanceTextView. The save button sends the code as "top_up". On success it
 * shows the added value, clears the field and updates both balance labels. Server error codes map
 * to toasts, and any reply that matches no branch leaves the screen unchanged.
 */
package de.gardanix.clientv1;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends GardanixActivity {
	private EditText codeEditText;
	private TextView balanceTextView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		
		// Turn off title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Get local configuration.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);            
		}
		thisActivity = this;
		setContentView(R.layout.activity_balance);
		tools = new Tools(this);
	
		
        codeEditText = (EditText) findViewById(R.id.codeEditText); 
        balanceTextView = (TextView) findViewById(R.id.balanceTextView); 
        codeEditText.setText("");

        List<String> spinnerArray =  new ArrayList<String>();

        Button backButton = (Button) findViewById(R.id.back_button);
        Button saveButton = (Button) findViewById(R.id.saveButton);
	   
	    backButton.setOnClickListener(new View.OnClickListener() {					     		       
	          public void onClick(View view) {
	        	  thisActivity.finish();
			 }
		 });  
	    
	    saveButton.setOnClickListener(new View.OnClickListener() {                        
	          public void onClick(View view) {
	        	  Map<String,String> parameters = new HashMap<String,String>();
	        	  parameters.put("payment_code", codeEditText.getText().toString());
	        	  // Repeated taps while a request of this activity is still running send nothing,
	        	  // so at most one top-up is in flight.
	        	  new GardaNixApiRequest("top_up",parameters,(GardanixActivity) thisActivity,new GardaNixApiResponse() {
        		
        			  @Override
        			  public void onResult(String result) {
  					
        				  // error starts as the raw reply, so non-JSON text such as the failure
        				  // markers set by GardaNixApiRequest matches no branch below.
        				  String error = result;
        				  String addedValue = "0";
        				  Double balance = null;
        				  JSONObject jObject;
  					
        				  // The keys are read in order and each missing key throws, so the values
        				  // after it keep their defaults. If "error" is read but "added_value" is
        				  // missing, error keeps the server's string and the mapping of empty to
        				  // "ok" is skipped.
        				  try {
        					  jObject = new JSONObject(result);
        					  error = jObject.getString("error");
        					  addedValue = jObject.getString("added_value");
        					  balance = jObject.getDouble("balance");
        					  // An empty error means success. For example,
        					  // {"error":"","added_value":"5","balance":12.5} shows the toast with
        					  // :value replaced by 5 and sets both labels to "12.5 €".
        					  error = error.equals("") ? "ok" : error;
  					
        				  } catch (JSONException e) {
        				  }
  					
        				  if (error.equals("fill_all_fields")) {
        					  Toast.makeText(thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("payment_code.wrong")) {
        					  Toast.makeText(thisActivity, R.string.wrong_payment_code, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("ok")) {
        					  Toast.makeText(thisActivity, getResources().getString(R.string.payment_code_ok).replace(":value", addedValue), Toast.LENGTH_LONG).show();
        					  codeEditText.setText("");
        					  
        					  // Inside the "ok" branch, balance is null only when the server's own
        					  // error text is "ok" and a later key is missing; then only the toast
        					  // and the field reset happen. String.valueOf prints a whole double
        					  // such as 10 as "10.0".
        					  if (balance != null) {
        						  balanceTextView.setText(String.valueOf(balance) + " €");
        						  
        						  ((MainActivity) TopMenu.mainActivity).balanceTextView.setText(String.valueOf(balance) + " €");
        					  }
        				  }
        			  }
        	 
        	 }); 
			 }
		 });  
	    
    }
	
	@Override
	protected void onStartAndApiAvailable() {
		
		// Only when Tools reports the server reachable is the balance requested; otherwise the
		// label keeps its layout text.
		if (tools.isCommunicationWithServerAvailable()) {
			// The empty action and null parameters go straight to the service's gardaNixApi call,
			// and the reply is read only for "balance".
			new GardaNixApiRequest("",null,(GardanixActivity) thisActivity,new GardaNixApiResponse() {
	        		
				@Override
				public void onResult(String result) {
						
					JSONObject jObject;
					Double balance = null;
							
					try {
						jObject = new JSONObject(result);
						balance = jObject.getDouble("balance");
								
					} catch (JSONException e) {
						// Failure markers such as "GardanixServerException" are not JSON either,
						// so this unknown-error toast follows the request's own failure toast.
						Toast.makeText(thisActivity, R.string.unknown_error, Toast.LENGTH_LONG).show();
					}
							
					if (balance != null) {
						balanceTextView.setText(String.valueOf(balance) + " €");
						((MainActivity) TopMenu.mainActivity).balanceTextView.setText(String.valueOf(balance) + " €");
					}
				}
			}); 
			
			((MainActivity) TopMenu.mainActivity).refreshContacts = false;
		}
	}
		
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
		
    @Override
	protected void onStart() {
		super.onStart();
	}
		
	@Override
	protected void onDestroy() {			
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	protected void onPause() {
		super.onPause();
	} 
}
