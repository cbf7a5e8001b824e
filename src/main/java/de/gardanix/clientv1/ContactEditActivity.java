/*
 * Edits one telephone-book contact passed in through intent extras and sends the changes to the
 * server. onCreate fills the name and number fields. It builds a fast-number spinner from a slot
 * count kept in default shared preferences, and a direct-number spinner from the shared_numbers
 * list, preselecting the entries that match the contact. The save button gathers the fields and
 * both spinner choices into a save_contact request, and the response's error code picks a toast.
 * On success the activity returns RESULT_OK with action savedContact so the caller reloads its
 * list.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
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

public class ContactEditActivity extends GardanixActivity {

	EditText nameEditText;
	EditText numberEditText;
	private Spinner fastNumberSpinner;
	private Spinner directNumberSpinner;

	private Activity thisActivity;
	/**
	 * Server id of the contact, sent back unchanged as the id parameter on save.
	 */
	private String id;
	/**
	 * Current fast-number slot, 0 when the nr extra is absent or not a number; used only to
	 * preselect the fast-number spinner.
	 */
	private int nr;
	private String dst_pula_id;
	private String longnumber;
	private String name;
	/**
	 * Each entry holds dest_number at 0, pula_id at 1 and the display text at 2, as filled by
	 * ContactsActivity; spinner position p maps to entry p-1 because position 0 is the '-'
	 * placeholder.
	 */
	private ArrayList<String[]> sharedNumbersArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		thisActivity = this;
		setContentView(R.layout.activity_edit_contact);
		tools = new Tools(this);
		nameEditText = (EditText) findViewById(R.id.nameEditText);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		
		Bundle extras = getIntent().getExtras();

		id = extras.getString("id");
		longnumber = extras.getString("longnumber");
		name = extras.getString("name");
		dst_pula_id = extras.getString("dst_pula_id");
		
		// Integer.valueOf throws NumberFormatException for a null or non-numeric extra, so either
		// case leaves the spinner on '-'.
		try {
			nr = Integer.valueOf(extras.getString("nr"));
		} catch (java.lang.NumberFormatException e) {
			nr = 0;
		}
		
		sharedNumbersArrayList = (ArrayList<String[]>) getIntent().getSerializableExtra("shared_numbers");
		
		nameEditText.setText(name);
		numberEditText.setText(longnumber);
		// Places the cursor after the prefilled text in each field.
		nameEditText.setSelection(nameEditText.getText().length());
		numberEditText.setSelection(numberEditText.getText().length());
	
		//Fast number Spinner
		int telephoneBookFields = getTelephoneBookFields();
		// Position 0 is '-' (no slot) and positions 1..N are slots 1..N, so a slot's label equals
		// its position. Example: with 5 fields stored and nr 3 the list is '-','1'..'5' and
		// selected becomes 3; an nr of 0 or above 5 leaves '-' selected, and a stored count of 0
		// offers only '-'.
		List<String> spinnerArray = new ArrayList<String>();
		spinnerArray.add("-");
		int selected = 0;
		for (int i = 0; i < telephoneBookFields; i++) {
		    spinnerArray.add(String.valueOf(i+1));
		    if (i+1 == nr) {
				selected = i+1;	
			}
		}
		
		ArrayAdapter<String> fastNumberAdapter = new ArrayAdapter<String>(
		        this, android.R.layout.simple_spinner_item, spinnerArray);
		fastNumberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fastNumberSpinner = (Spinner) findViewById(R.id.fastNumberSpinner);
		fastNumberSpinner.setAdapter(fastNumberAdapter);
		fastNumberSpinner.setSelection(selected); 
		
		//Direct number Spinner
		spinnerArray = new ArrayList<String>();
		spinnerArray.add("-");
		int d = 1;
		selected = 0;
		// Labels come from element 2, but preselection compares element 0 with the contact's
		// current number. With several matches the last one wins, and with none '-' stays
		// selected; d is the spinner position, one ahead of the list index.
		for(String[] sharedNumberStringArray : sharedNumbersArrayList) {
			spinnerArray.add(sharedNumberStringArray[2]);
			if (sharedNumberStringArray[0].equals(longnumber)) {
				selected = d;
				MyLog.d("Gardanix", "longnumber:"+longnumber+"|"+sharedNumberStringArray[1]+"|"+sharedNumberStringArray[2]);
			}
			d++;
		}
		
		ArrayAdapter<String> directNumberAdapter = new ArrayAdapter<String>(
		        this, android.R.layout.simple_spinner_item, spinnerArray);
		directNumberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		directNumberSpinner = (Spinner) findViewById(R.id.directNumberSpinner);
		directNumberSpinner.setAdapter(directNumberAdapter);
		directNumberSpinner.setSelection(selected);
		
		
		Button backButton = (Button)findViewById(R.id.back_button);	
        Button saveButton = (Button)findViewById(R.id.saveButton);
		        
	    // Capture button clicks
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	// Finishes without setting a result, so the caller sees no savedContact action and
            	// does not reload.
            	thisActivity.finish();
            }
        });
        
        directNumberSpinner.getSelectedItem();
        
        // Capture button clicks
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	MyLog.d("Gardanix","getSelectedDirectNumber"+getSelectedDirectNumber());
            	MyLog.d("Gardanix","getSelectedFastNumber"+getSelectedFastNumber());
            	
        		// Name and number are read from the fields at click time, id from the extras; an
        		// unselected spinner is sent as an empty string.
        		Map<String, String>  parameters = new HashMap<String, String>();
        		parameters.put("id", id);
            	parameters.put("name", nameEditText.getText().toString()); 
            	parameters.put("longnumber", numberEditText.getText().toString());    	
            	parameters.put("nr", getSelectedFastNumber());    	
            	parameters.put("direct_number", getSelectedDirectNumber());
            	new GardaNixApiRequest("save_contact", parameters, (GardanixActivity) thisActivity, 
            			new GardaNixApiResponse() {
        					public void onResult(String result){
        						
        						// A JSON body with an empty error field counts as saved; a body
        						// that is not JSON or lacks error keeps its raw text, and any text
        						// matching no branch below shows nothing and keeps the screen
        						// open.
        						try {
        							JSONObject jsonObject = new JSONObject(result);
        							result = jsonObject.getString("error");
        	
        							if (result.equals("")) {
        								result = "saved";
        							}
        							
        						} catch (JSONException e) {
        						}
        						
        						if (result.equals("empty_name_and_surname")) {
	        						Toast.makeText(thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG).show();									
	        					} else if (result.equals("empty_telephone_number")) { 
	        						Toast.makeText(thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG).show();						
								} else if (result.equals("wrong_telephone_number")) { 
	        						Toast.makeText(thisActivity, R.string.wrong_number, Toast.LENGTH_LONG).show();											
	        					} else if (result.equals("wrong_telephone_number")) { 
	        						Toast.makeText(thisActivity, R.string.wrong_number, Toast.LENGTH_LONG).show();				
	        					} else if (result.equals("number_exists")) { 
	        						Toast.makeText(thisActivity, R.string.number_exists_in_telephonebook, Toast.LENGTH_LONG).show();
								} else if (result.equals("saved")) { 
	        						Toast.makeText(thisActivity, R.string.form_success, Toast.LENGTH_LONG).show();
	        						
	        						//Refresh contacts list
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
	
	
	/**
	 * Maps the selected position back to the pula_id of that shared number (position p reads entry
	 * p-1); position 0 ('-') gives an empty string.
	 */
	private String getSelectedDirectNumber() {
		String result = "";
		
		if (directNumberSpinner.getSelectedItemPosition() > 0) {
			result = sharedNumbersArrayList.get(directNumberSpinner.getSelectedItemPosition() - 1)[1];
		}
		
		return result;
	}
	
	/**
	 * Returns the selected slot label, e.g. '3', or an empty string when '-' is selected.
	 */
	private String getSelectedFastNumber() {
		String result = "";
		
		if (!fastNumberSpinner.getSelectedItem().equals("-")) {
			result = (String) fastNumberSpinner.getSelectedItem();
		}
		
		return result;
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
	 * Reads the slot count that ContactsActivity.saveTelephoneBookFields stores from the telephone
	 * book response; 0 if none was stored.
	 */
	private int getTelephoneBookFields(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(thisActivity);
        return sharedPreferences.getInt("telephoneBookFields", 0);
	}

}
