/*
 * Form that adds a telephone-book contact through the "add_contact" API call. The caller passes an
 * "items" list of string pairs: element 1 of each is shown in the direct-number spinner, and
 * element 0 is what gets sent. A second spinner offers fast-dial slots 1 to N, with N taken from
 * the "telephoneBookFields" preference. On a successful save the screen returns RESULT_OK with
 * action "savedContact" to its caller and closes. Server error codes show a toast and keep the
 * form open.
 */
package de.gardanix.clientv1;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddActivity extends GardanixActivity {
	EditText nameEditText;
	EditText numberEditText;
	private Spinner fastNumberSpinner;	
	private Spinner directNumberSpinner;
	
	private ArrayList<String[]> sharedNumbersArrayList;
	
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
		setContentView(R.layout.activity_add_contact);
		tools = new Tools(this);
		
		Intent intent = getIntent();		
    	// The "items" extra must be present, because the spinner loop below iterates it and would
    	// throw on null. Its order fixes the mapping used by getSelectedDirectNumber.
    	sharedNumbersArrayList = (ArrayList<String[]>)intent.getSerializableExtra("items"); 
		
        nameEditText = (EditText) findViewById(R.id.nameEditText); 
        numberEditText = (EditText) findViewById(R.id.numberEditText); 
        nameEditText.setText("");
        numberEditText.setText("");
        
        nameEditText.setSelection(nameEditText.getText().length());
        numberEditText.setSelection(numberEditText.getText().length());
        
        List<String> spinnerArray =  new ArrayList<String>();
        
        // This is 0 when the preference was never written, which leaves only "-" in the
        // fast-number list.
        int telephoneBookFields = getTelephoneBookFields();
        
        // Position 0 is "-" for no slot. For example, with 3 fields the entries are -, 1, 2, 3,
        // and the chosen label itself is sent as nr.
        spinnerArray.add("-");
        for (int i = 0; i < telephoneBookFields; i++) {
        	spinnerArray.add(String.valueOf((i + 1)));        		
        }
        ArrayAdapter<String> fastNumberAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        fastNumberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	    fastNumberSpinner = (Spinner) findViewById(R.id.fastNumberSpinner);
        fastNumberSpinner.setAdapter(fastNumberAdapter);
        
    	spinnerArray = new ArrayList<String>();
        
        int index = 0;
        
        // The leading "-" shifts every shared number by one, so spinner position p corresponds to
        // list index p - 1.
        spinnerArray.add("-");
        for (String[] sharedNumberStringArray : sharedNumbersArrayList) {
        	spinnerArray.add(sharedNumberStringArray[1]);
       	   index++;
        }
        ArrayAdapter<String> directNumberAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        directNumberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	    directNumberSpinner = (Spinner) findViewById(R.id.directNumberSpinner);
        directNumberSpinner.setAdapter(directNumberAdapter);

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
	        	  parameters.put("name", nameEditText.getText().toString());
	        	  parameters.put("longnumber", numberEditText.getText().toString());
	        	  // Both selectors send an empty string when "-" is chosen.
	        	  parameters.put("nr", getSelectedFastNumber());
	        	  parameters.put("direct_number", getSelectedDirectNumber());
	        	  
	        	  new GardaNixApiRequest("add_contact",parameters,(GardanixActivity) thisActivity,new GardaNixApiResponse() {
        		
        			  @Override
        			  public void onResult(String result) {
  					
        				  String error = result;
        				  JSONObject jObject;
  						  
        				  try {
        					  jObject = new JSONObject(result);
  					    	  error = jObject.getString("error");
  					    	  // An empty error means the contact was stored.
  					    	  error = error.equals("") ? "saved" : error;
        				  } catch (JSONException e) {
        				  } 
  					
        				  // An empty name and an empty number share the fill_all_fields message.
        				  // Codes not listed here, and the request's failure markers, leave the
        				  // form open with no toast from this callback.
        				  if (error.equals("empty_name_and_surname")) {
				  			Toast.makeText(thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("empty_telephone_number")) {			  					
        					  Toast.makeText(thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("wrong_telephone_number")) {
        					  Toast.makeText(thisActivity, R.string.wrong_number, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("wrong_telephone_number")) {
        					  Toast.makeText(thisActivity, R.string.wrong_number, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("number_exists")) {
        					  Toast.makeText(thisActivity, R.string.number_exists_in_telephonebook, Toast.LENGTH_LONG).show();
        				  } else if (error.equals("saved")) {
        					  Toast.makeText(thisActivity, R.string.form_success, Toast.LENGTH_LONG).show();
        					  // The result reuses the launching intent with action "savedContact"
        					  // added. The base onActivityResult reacts only to "incomingCall", so
        					  // this does not close the caller.
        					  Intent i = getIntent();
        					  i.putExtra("action", "savedContact");
    						  setResult(RESULT_OK, i);
    						  finish();
        				  } 
        			  }
        	 
        	 }); 
			 }
		 });  
	    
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
	
	/**
	 * Reads the number of fast-dial slots from the default shared preferences, or 0 if it is
	 * unset.
	 */
	private int getTelephoneBookFields() {		
		return PreferenceManager.getDefaultSharedPreferences(thisActivity).getInt("telephoneBookFields", 0);
	}
	
	/**
	 * Maps the spinner position back to the pair list. Position 0 gives "", and position 2 gives
	 * element 0 of the second pair.
	 */
	private String getSelectedDirectNumber() {		
		return directNumberSpinner.getSelectedItemPosition() > 0 ? sharedNumbersArrayList.get(directNumberSpinner.getSelectedItemPosition() - 1)[0] : "";	
	}
	
	/**
	 * Returns the chosen slot label, such as "2", or "" when "-" is selected.
	 */
	private String getSelectedFastNumber() {		
		return fastNumberSpinner.getSelectedItem().equals("-") ? "" : (String)fastNumberSpinner.getSelectedItem();	
	}
	 
}
