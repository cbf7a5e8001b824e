/*
 * Shows the favourites as a grid of tiles, three per row, each a third of the scroll area's width
 * and height. When the server is reachable and the main activity's refreshFav flag is set, it
 * requests "get_fav", parses the items into rows, draws them and stores them in default shared
 * preferences under "favContacts". Otherwise it draws the list that Tools returns as local
 * favourites. An empty slot opens FavToContactsActivity to pick a contact, and an OK result
 * reloads the grid. A filled slot hands its number to the main activity and closes this screen.
 */
package de.gardanix.clientv1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.pig.impl.util.ObjectSerializer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavActivity extends GardanixActivity {

	/**
	 * Request code for FavToContactsActivity; onActivityResult reacts only to this code.
	 */
	private static final int FAV_TO_CONTACTS = 1003;
	private TableLayout itemsTableLayout;
	private ScrollView favScrollView;
	/**
	 * Set when updateView runs before layout has given the scroll view a height, so
	 * onWindowFocusChanged can redraw once sizes are known.
	 */
	private boolean updateError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = this;
		setContentView(R.layout.activity_fav);

		tools = new Tools(this);

		itemsTableLayout = (TableLayout) findViewById(R.id.favTableLayout);
		favScrollView = (ScrollView) findViewById(R.id.favScrollView);


		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				thisActivity.finish();
			}
		});


    }//ENDE OnCreate

	@Override
	protected void onStartAndApiAvailable() {

		// The server path needs both reachability and the refreshFav flag; if either fails, the
		// local list is drawn instead.
		boolean getLocal = false;

		if (tools.isCommunicationWithServerAvailable()) {
			if (((MainActivity) TopMenu.mainActivity).refreshFav) {
	    		new GardaNixApiRequest("get_fav", null, (GardanixActivity) thisActivity, new GardaNixApiResponse() { 
	                public void onResult(String result) {
	                	ArrayList<String[]> items = new ArrayList<String[]>();
	                	// If parsing fails partway, nothing is shown or cached. Each row is
	                	// {number, name, pula_id, dest_number}, and updateView reads indices 0
	                	// to 2.
	                	try { /*
	                		 * hier wird die produktid pula_id hinzugefügt
	                		 */
	                		JSONObject jsonObject = new JSONObject(result);  
	                		JSONArray itemsJSONArray = jsonObject.getJSONArray("items");
	                		for (int i = 0; i < itemsJSONArray.length(); i++) {
	                			JSONObject value = itemsJSONArray.getJSONObject(i);
	                			String number = value.getString("number");
	                			String name = value.getString("name");
	                			String pula_id = value.getString("pula_id");
	                			String dest_number = value.getString("dest_number");
	                    		items.add(new String[] {number, name, pula_id, dest_number});  
	                    		MyLog.d("Gardanix","dest_number:" +dest_number);
	                		}  
	                	} catch (JSONException e) { 
	                		items.clear();
	                	}
	                	updateView(items);
	                	if (items == null || items.size() == 0) {
	                		Toast.makeText(thisActivity, R.string.no_contacts, Toast.LENGTH_LONG).show();
	                	}
	                }
	    		});
	    		((MainActivity) TopMenu.mainActivity).refreshFav = false;
			} else {
				getLocal = true;
			}
		} else {
			getLocal = true;
		}

		if (getLocal) {
			MyLog.d("Gardanix","getLocalFav:");
    		ArrayList<String[]> entriesLocal = tools.getLocalFavContacts();
    		if (entriesLocal != null ) {
    			updateView(entriesLocal);
    		}
    	}
	}//ENDE onStartAndApiAvailable

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On the first start the view often has no height yet, so updateView bails out; the redraw
		// from local data happens here once the window has focus.
		if (updateError) {
			ArrayList<String[]> entriesLocal = tools.getLocalFavContacts();
			if (entriesLocal != null ) {
				updateView(entriesLocal);
			}
		}
	}//ENDE onWindowFocusChanged

	/**
	 * Clears the table first so repeated calls don't stack tiles, then sizes every tile from the
	 * scroll view's current size. For example, a 900 by 600 area gives tiles 300 wide and 200
	 * high. With zero height it only sets updateError, so nothing is drawn or saved.
	 */
	private void updateView(ArrayList<String[]> entries) {
		
		itemsTableLayout.removeAllViews();

		int area_height = favScrollView.getHeight();
		
		if (area_height == 0) {
			updateError = true;
			return;
		}
		
		int area_width = favScrollView.getWidth();

		MyLog.d("Gardanix","area_height:" + area_height);
		MyLog.d("Gardanix","area_width:" + area_width);
		
		/*
		 * 3 Items pro Reihe, 3 Reihen
		 */
		int item_height = (int)(Math.floor(area_height/3));
		int item_width = (int)(Math.floor(area_width/3));
		
		MyLog.d("Gardanix","item_height:" + item_height);
		MyLog.d("Gardanix","item_width:" + item_width);
		
		if(entries != null && entries.size() > 0){
			TableRow tableRow = null;
			int i = 0;
			for (String[] row : entries) {
				MyLog.d("Gardanix","name:" + row[1]);

				// A new row starts at every multiple of three, and the previous full row is
				// attached first. For 7 entries, rows are attached when i is 3 and 6, and the last
				// row, holding one tile, is attached after the loop.
				if ((i % 3) == 0) {
					if (i > 0) {
						itemsTableLayout.addView(tableRow);
					}
					tableRow = new TableRow(thisActivity);
				}

				tableRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_item));

				TextView nameTextView = new TextView(thisActivity);
				nameTextView.setText(row[1]);
				// View ids start at 1 because i is incremented before setId.
				i++;
				nameTextView.setId(i);
								
				nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				nameTextView.setTextColor(Color.parseColor("#0099CC"));
				nameTextView.setGravity(Gravity.CENTER);

				nameTextView.setTypeface(null, Typeface.BOLD);

				LinearLayout linearLayout = new LinearLayout(thisActivity);

				linearLayout.setOrientation(LinearLayout.VERTICAL);

				linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.fav_item));

				ImageView imageView = new ImageView(thisActivity);

				// Leerer Platz: nur Plus-Symbol, sonst Person mit Name
				if (row[1] == null || row[1].equals("null")) {
					imageView.setImageResource(R.drawable.add);
					linearLayout.setGravity(Gravity.CENTER);
					linearLayout.addView(imageView);
				} else {
					imageView.setImageResource(R.drawable.ic_action_person);
					linearLayout.addView(imageView);
					linearLayout.addView(nameTextView);
				}
				tableRow.addView(linearLayout);

				// Reading the params after addView works because the TableRow has assigned its own
				// LayoutParams, which extend LinearLayout.LayoutParams; before addView this would
				// be null.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
				lp.width = item_width;
				lp.height = item_height;
				linearLayout.setLayoutParams(lp);

				linearLayout.setOnClickListener(new ContactOnClickListener(row[0], row[1], row[2]));
			}

			// Attaches the final, possibly partly filled row.
			itemsTableLayout.addView(tableRow);

			// Saving happens only when at least one entry was drawn, so an empty or failed
			// response leaves the stored list untouched.
			saveFavContacts(entries);
		}
	}//ENDE Update View

	
	/**
	 * Serializes the whole list of String arrays into a single preference string; an IOException
	 * is only printed and nothing is stored.
	 */
	private void saveFavContacts(ArrayList<String[]> items) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisActivity);

		try {
			prefs.edit().putString("favContacts", ObjectSerializer.serialize(items)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//ENDE SaveFavContact
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}//ENDE Menu
	
	@Override
	protected void onStart() {
		super.onStart();
	}//ENDE OnStart

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}//ENDE OnDestroy

	@Override
	protected void onResume() {
		super.onResume();
	}//ENDE OnResume


	@Override
	protected void onPause() {
		super.onPause();
	}//ENDE OnPause

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case FAV_TO_CONTACTS:
				if (resultCode == RESULT_OK) {
					// FavToContactsActivity sets refreshFav before returning OK, so this reload
					// fetches from the server.
					onStartAndApiAvailable();	
				}
				break;
		} 
	}//ENDE onActivityResult - Result für FavtoContact
	
	/**
	 * Holds one tile's number, name and pula_id, which is row index 2.
	 */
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

			MyLog.d("Gardanix","number:" + number);
			
			// Uses the same empty-slot test as the tile drawing: a null name or the literal text
			// "null".
			if (name == null || name.equals("null")) {
				Intent intent = new Intent(thisActivity, FavToContactsActivity.class);
				intent.putExtra("pula_id", id);
		    	startActivityForResult(intent, FAV_TO_CONTACTS);
			} else {
				((MainActivity) TopMenu.mainActivity).setPhoneText(number);
				thisActivity.finish();
			}
		}
	}//ENDE ContacktOnClickListener


}//ENDE FavActivity
