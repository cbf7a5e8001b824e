/*
 * Lets the user pick a telephone book contact for the empty favourite slot named by the "pula_id"
 * extra. Contacts come from "get_telephone_book" when the server is reachable and refreshContacts
 * is set; otherwise they come from Tools' local contacts. The first list element is a one-field
 * header holding telephone_book_fields, and later elements are {longnumber, name, nr, id}. Tapping
 * a row posts save_direct_number, and on success it sets refreshFav and returns RESULT_OK so
 * FavActivity reloads.
 */
package de.gardanix.clientv1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.pig.impl.util.ObjectSerializer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavToContactsActivity extends GardanixActivity {

	private TableLayout itemsTableLayout;
	/**
	 * Must be started with a "pula_id" extra; onCreate reads it from getExtras() with no null
	 * check.
	 */
	private String pula_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = this;
		setContentView(R.layout.activity_fav_to_contacts);

		/*
		 * Lese die pula_id ein (Intent-Aufruf von Fav)
		 */
		pula_id = getIntent().getExtras().getString("pula_id");

		tools = new Tools(this);

		itemsTableLayout = (TableLayout) findViewById(R.id.contactsTableLayout);
		
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				thisActivity.finish();
			}
		});

		
	}

	@Override
	protected void onStartAndApiAvailable() {
		
		boolean getLocal = false;

		if (tools.isCommunicationWithServerAvailable()) {
			if (((MainActivity) TopMenu.mainActivity).refreshContacts) {
		    	new GardaNixApiRequest("get_telephone_book", null, (GardanixActivity) thisActivity, new GardaNixApiResponse() { 
		            public void onResult(String result) {
		                ArrayList<String[]> items = new ArrayList<String[]>();
		            	try {  
		            		JSONObject jsonObject = new JSONObject(result);  
		            		// The header goes in first so updateView can read it at index 0 and
		            		// skip it when drawing.
		            		items.add(new String[] {jsonObject.getString("telephone_book_fields")});
		            		JSONArray itemsJSONArray = jsonObject.getJSONArray("items");
		            		for (int i = 0; i < itemsJSONArray.length(); i++) {
		            			JSONObject value = itemsJSONArray.getJSONObject(i);
		            			String number = value.getString("longnumber");
		            			String name = value.getString("name");
		            			String nr = value.getString("nr");
		            			String id = value.getString("id");
		                		items.add(new String[] {number, name, nr, id});  
		                		MyLog.d("Gardanix","Name:" +name);
		            		}  
		            		
		            	} catch (JSONException e) { 
		            		// A list that failed partway is neither shown nor cached.
		            		items.clear();
		            	}
		            	// With no contacts, items is either empty or holds only the header, and in
		            	// both cases updateView closes the screen.
		            	updateView(items);
		            	if (items == null || items.size() == 0) {
		            		Toast.makeText(thisActivity, R.string.no_contacts, Toast.LENGTH_LONG).show();
		            	}
		            }
		    	});
		    	((MainActivity) TopMenu.mainActivity).refreshContacts = false;
			} else {
				getLocal = true;
			}
		} else {
			getLocal = true;
		}
		
		if (getLocal) {
    		ArrayList<String[]> entriesLocal = tools.getLocalContacts();
    		if (entriesLocal != null ) {
    			updateView(entriesLocal);
    		}
    	}


	}
	
	/**
	 * Reads the field count from the header element and stores it, then draws one row per contact.
	 * Integer.valueOf throws NumberFormatException if the header is not a decimal number.
	 */
	private void updateView(ArrayList<String[]> entries) {
		itemsTableLayout.removeAllViews();
		if(entries != null && entries.size() > 0){
			int telephoneBookFields = Integer.valueOf(entries.get(0)[0]);
			MyLog.d("Gardanix","telephoneBookFields:" + telephoneBookFields);
			saveTelephoneBookFields(telephoneBookFields);
			// i counts the header and then two view ids per contact: after the header it is 1, so
			// the name gets id 2 and the number id 3, then 4 and 5.
			int i = 0;
			for (String[] row : entries) {
				// erster Eintrag enthält nur telephone_book_fields
				if (i == 0) {
					i++;
					continue;
				}
				MyLog.d("Gardanix","name:" + row[1]);

				/*
				 * Darstellung der Contacts:
				 * Name, darunter Nummer
				 */

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				TableRow tableRow = new TableRow(thisActivity);
				tableRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_table_row));
				tableRow.setPadding(5, 10, 5, 10);

				TextView nameTextView = new TextView(thisActivity);

				nameTextView.setText(row[1]);
				i++;
				nameTextView.setId(i);
				nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				nameTextView.setTextColor(Color.parseColor("#0099CC"));

				RelativeLayout.LayoutParams paramsNumber = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// The BELOW rule needs the name's id, which is why setId runs before this line.
				paramsNumber.addRule(RelativeLayout.BELOW,nameTextView.getId());

				TextView numberTextView = new TextView(thisActivity);
				
				numberTextView.setText(row[0]);
				numberTextView.setLayoutParams(paramsNumber);
				i++;
				numberTextView.setId(i);
				numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

				RelativeLayout relativeLayout = new RelativeLayout(thisActivity);
				relativeLayout.addView(nameTextView);
				relativeLayout.addView(numberTextView);

				ImageView imageView = new ImageView(thisActivity);
				imageView.setImageResource(R.drawable.ic_action_person);
				
				TextView nameText = new TextView(thisActivity);
				nameText.setText("Test");
				tableRow.addView(imageView, 0);
				tableRow.addView(relativeLayout, 1);

		        // Passes the contact's server id (index 3), which is sent as "id" when saving.
		        tableRow.setOnClickListener(new ContactOnClickListener(row[0], row[1], row[3]));

				itemsTableLayout.addView(tableRow);

			}
			// The header is saved along with the contacts, so the locally loaded list has the same
			// shape.
			saveLocalContacts(entries);
		}
		
		// Size below 2 means nothing or only the header, for example a header-only list of size 1;
		// the screen then shows a toast and closes.
		if (entries == null || entries.size() < 2) {
    		Toast.makeText(thisActivity, R.string.no_contacts, Toast.LENGTH_LONG).show();
    		thisActivity.finish();
    	}
		
	}
	
	private void saveLocalContacts(ArrayList<String[]> items) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisActivity);

		try {
			prefs.edit().putString("telephoneBook", ObjectSerializer.serialize(items)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stored as an int under "telephoneBookFields", apart from the serialized list.
	 */
	private void saveTelephoneBookFields(int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisActivity);
		prefs.edit().putInt("telephoneBookFields", value).commit();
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

	private class ContactOnClickListener implements View.OnClickListener {

		private String number;
		private String name;
		private String id;

		public ContactOnClickListener(String number, String name, String id) {
			this.number = number;
			this.name = name;
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			MyLog.d("Gardanix","click number:" + number);

			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("id", id);
			// The slot's pula_id is sent as direct_number along with the chosen contact's id.
			parameters.put("direct_number", pula_id);
			new GardaNixApiRequest("save_direct_number", parameters, (GardanixActivity) thisActivity, new GardaNixApiResponse() { 
	            public void onResult(String result) {
	            	String error = result;
	            	try {  
	            		JSONObject jsonObject = new JSONObject(result);  
	            		error = jsonObject.getString("error");
	            		// An empty "error" field means success and is mapped to "saved".
	            		if (error.equals("")) {
	            			error = "saved";
	            		}
	            	} catch (JSONException e) { 
	            	}
	            	// If the reply isn't JSON or lacks "error", error keeps the raw reply text,
	            	// which matches neither case, so nothing is shown and the screen stays open.
	            	if (error.equals("form_error")) {
	            		Toast.makeText(thisActivity, R.string.unknown_error, Toast.LENGTH_LONG).show();
	            	} else if (error.equals("saved")) {
	            		((MainActivity) TopMenu.mainActivity).refreshFav = true;
	            		Toast.makeText(thisActivity, R.string.form_success, Toast.LENGTH_LONG).show();
	            		// Returns the launching intent with an "action" extra; FavActivity only
	            		// checks the result code.
	            		Intent i = getIntent();
	            		i.putExtra("action", "savedContact");
	            	    setResult(RESULT_OK, i);
	            	    finish();
	            	}
	            }
			}); 
		}
	}

}
