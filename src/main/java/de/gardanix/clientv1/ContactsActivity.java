/*
 * Shows the telephone book as a table of contacts and routes each contact to calling, editing or
 * deleting it through server requests. When the screen starts with the API available, it fetches
 * get_telephone_book only if the main activity's refreshContacts flag is set; otherwise it renders
 * the copy kept in shared preferences. updateView draws the rows and writes both the list and the
 * slot count back to preferences. Edits, adds and deletes end by setting the main activity's
 * refreshContacts and refreshFav flags and restarting this activity, so the next start reloads
 * from the server; a device contact picker hands a chosen number to the main activity.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class ContactsActivity extends GardanixActivity{
	/**
	 * Request code that tells picker results apart from code 1, used when starting the add and
	 * edit screens.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001;
	private TopMenu topMenu;
	private TableLayout itemsTableLayout;
	private Activity thisActivity;
	private Spinner monthSpinner;
	private Spinner yearSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = this;
		setContentView(R.layout.activity_contacts);
		
		topMenu = new TopMenu(this, "ContactsActivity");
		itemsTableLayout = (TableLayout) findViewById(R.id.contactsTableLayout);

		
        // Pick contact
        Button deviceContactsButton = (Button) findViewById(R.id.deviceContactsButton);
        deviceContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyLog.d("Gardanix", "Pick contact");
                Intent contactPickerIntent =
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
            }
        });
		
        // Add contact
        Button addContactBookButton = (Button) findViewById(R.id.addContactButton);
        addContactBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		// Fetches get_fav items and passes them, each as {pula_id, number}, to
        		// ContactAddActivity under the items extra.
        		new GardaNixApiRequest("get_fav", null, (GardanixActivity) thisActivity, 
        				new GardaNixApiResponse() {
        					public void onResult(String result){
        						
        						String resultItemStringArray[];
        						ArrayList<String[]> resultArrayList = new ArrayList<String[]>();;
        						
    							// A parse error stops the loop and keeps the items read so far;
    							// only when none were read is unknown_error shown instead of
    							// opening the add screen.
    							try {
    								JSONObject jsonObject = new JSONObject(result);
    								
    								JSONArray itemsJSONArray = jsonObject.getJSONArray("items");
    								for (int i = 0; i < itemsJSONArray.length(); i++) {
    									JSONObject value = itemsJSONArray.getJSONObject(i);
    									
    									resultItemStringArray = new String[2];
    									resultItemStringArray[0] = value.getString("pula_id");
    									resultItemStringArray[1] = value.getString("number");
    									
    									resultArrayList.add(resultItemStringArray);
    								}
    							} catch (JSONException e) {
    								
    							}
    							
    							if (result == null || resultArrayList.size() <= 0) {
    								Toast.makeText(thisActivity, R.string.unknown_error, Toast.LENGTH_LONG).show();								
    							} else {
    								Intent intent = new Intent(thisActivity, ContactAddActivity.class);
    								intent.putExtra("items", resultArrayList);  
									// Request code 1 sends the result to the non-picker branch of
									// onActivityResult.
									startActivityForResult(intent, 1);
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
	protected void onStartAndApiAvailable() {
		
    	// getLocal stays false only when the server is reachable and a refresh was requested;
    	// every other case shows the stored list.
    	boolean getLocal = false;
    	if (tools.isCommunicationWithServerAvailable()) {
    		// load contacts list from the server only when a refresh was requested
       		if (((MainActivity) TopMenu.mainActivity).refreshContacts) {
    			// The flag is cleared once the request is issued, so later starts use the stored
    			// copy until an action sets it again.
    			new GardaNixApiRequest("get_telephone_book", null, (GardanixActivity) thisActivity, 
    					new GardaNixApiResponse() {
    						public void onResult(String result){
    							
    							ArrayList<String[]> resultArrayList = new ArrayList<String[]>();;
    							
    							try {
    								JSONObject jsonObject = new JSONObject(result);
                                    // The list's first element is a one-element header holding
                                    // telephone_book_fields, followed by {longnumber, name, nr,
                                    // id} rows; updateView relies on this layout and reads the id
                                    // at index 3.
                                    resultArrayList.add(new String[] {jsonObject.getString("telephone_book_fields")});
    								
    								JSONArray itemsJSONArray = jsonObject.getJSONArray("items");
    								for (int i = 0; i < itemsJSONArray.length(); i++) {
    									JSONObject value = itemsJSONArray.getJSONObject(i);
    									String number = value.getString("longnumber");
    									String name = value.getString("name");
    									String nr = value.getString("nr");
    									String id = value.getString("id");
    									
    									resultArrayList.add(new String[] {number, name, nr, id});
    									MyLog.d("Gardanix", "Name:"+name );
    								}
    							} catch (JSONException e) {
    								
    							}
    							
    							// If parsing failed before the header was added the list is empty,
    							// so the table is only cleared and no_contacts is shown; a header
    							// with no rows gives size 1 and no toast.
    							updateView(resultArrayList);
    							
    							if (resultArrayList == null || resultArrayList.size() == 0) {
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

    	// Load the locally saved list
    	if (getLocal) {
        	// The stored list must carry the same header row, because updateView treats its first
        	// element as the slot count.
        	ArrayList<String[]> entriesLocal = tools.getLocalContacts();
        	
        	if (entriesLocal!=null) {
				updateView(entriesLocal);			
			}
		}
        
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
	 * Rebuilds the table from scratch; null or empty input only clears it. Element 0 is parsed as
	 * the slot count and saved for ContactEditActivity, then each later row becomes a TableRow
	 * with an icon and a name-over-number layout. The whole list, header included, is then stored
	 * so a start without a refresh can show it.
	 */
	private void updateView(ArrayList<String[]> entries) {
		itemsTableLayout.removeAllViews();
		int i;
		if (entries != null && entries.size() > 0) {

	        int telephoneBookFields = Integer.valueOf(entries.get(0)[0]);
	        MyLog.d("Gardanix", "telephoneBookFields:"+telephoneBookFields);
	        saveTelephoneBookFields(telephoneBookFields); 
			
			// i numbers the views: the header bumps it to 1, then each contact takes the next two
			// values, e.g. ids 2 and 3 for the first contact and 4 and 5 for the second, giving
			// each name view an id the number view's BELOW rule can refer to.
			i = 0;
        	for (String[] row : entries) {
        		if (i == 0) {
					// static fields
					i++;
				} else {
	        		String number = row[0];
	        		String name = row[1];
					RelativeLayout.LayoutParams numberPhoneParams = new RelativeLayout.LayoutParams(
				            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					numberPhoneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	
					TableRow tableRow = new TableRow(thisActivity);
					tableRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_table_row));
					tableRow.setPadding(5, 10, 5, 10);
					
					TextView nameTextView = new TextView(thisActivity);
					nameTextView.setText(name);
					nameTextView.setId(++i);
					nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					nameTextView.setTextColor(Color.parseColor("#0099CC"));
					RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(
				            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					numberParams.addRule(RelativeLayout.BELOW, nameTextView.getId());
					
					TextView numberTextView = new TextView(thisActivity);
					numberTextView.setText(number);
					numberTextView.setLayoutParams(numberParams);
					numberTextView.setId(++i);
					numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	
		    		RelativeLayout innerRelativeLayout = new RelativeLayout(thisActivity);
		    		innerRelativeLayout.addView(nameTextView);
		    		innerRelativeLayout.addView(numberTextView);
		    		
		    		ImageView dt = new ImageView(thisActivity); 
		    		dt.setImageResource(R.drawable.ic_action_person);					
					TextView adTextView = new TextView(thisActivity);
	
					adTextView.setText("Test");
					tableRow.addView(dt, 0);
					tableRow.addView(innerRelativeLayout, 1);
	
					// row[3] is the contact id, so every row must have four elements; the listener
					// keeps this row's values.
					tableRow.setOnClickListener(new ContactOnClickListener(number, name, row[3]));
					itemsTableLayout.addView(tableRow);
				}
			}
        	
        	saveLocalContacts(entries);
		}
	}
	
    /**
     * Opens a dialog for one contact with call, edit and delete buttons, each using the number,
     * name and id captured when the row was built.
     */
    private class ContactOnClickListener implements android.view.View.OnClickListener{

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

			new AlertDialog.Builder(thisActivity)
			.setTitle("")
			.setMessage(name+" ("+number+")")
			.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
			    // Hands the number to the main activity and closes the list.
			    public void onClick(DialogInterface dialog, int which) { 
			    	((MainActivity) TopMenu.mainActivity).setPhoneText(number);
			    	thisActivity.finish();
			    }
			})
			.setNeutralButton(R.string.edit, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) { 
			    	Map<String, String>  parameters = new HashMap<String, String>();
                	parameters.put("id", id);
                	// Fetches the current contact for the edit screen; shared_numbers entries fill
                	// the first three of five slots as {dest_number, pula_id, numer}, the order
                	// ContactEditActivity reads.
                	new GardaNixApiRequest("get_contact", parameters, (GardanixActivity) thisActivity, 
                			new GardaNixApiResponse() {
            					public void onResult(String result){
            						
            						String resultItemStringArray[] = new String[5];
                    				ArrayList<String[]> resultsharedNumbersArrayList = new ArrayList<String[]>();
            						
        							try {
        								JSONObject jsonObject = new JSONObject(result);
        								resultItemStringArray[0] = jsonObject.getString("id");
        								resultItemStringArray[1] = jsonObject.getString("nr");
        								resultItemStringArray[2] = jsonObject.getString("longnumber");
        								resultItemStringArray[3] = jsonObject.getString("name");
        								resultItemStringArray[4] = jsonObject.getString("dst_pula_id");

        								ArrayList<String[]> resultItemArrayList = new ArrayList<String[]>();
        								resultItemArrayList.add(resultItemStringArray);
        								
        								JSONArray sharedNumbersJSONArray = jsonObject.getJSONArray("shared_numbers");
        								for (int i = 0; i < sharedNumbersJSONArray.length(); i++) {
        									JSONObject value = sharedNumbersJSONArray.getJSONObject(i);
        									
        									String sharedNumberStringArray[] = new String[5];
        									sharedNumberStringArray[0] = value.getString("dest_number");
        									sharedNumberStringArray[1] = value.getString("pula_id");
        									sharedNumberStringArray[2] = value.getString("numer");
        									
        									resultsharedNumbersArrayList.add(sharedNumberStringArray);
        								}
        								
        							} catch (JSONException e) {
        								
        							}
        							// An id that was never read, because the body was not JSON or
        							// lacked fields, or an empty id counts as a contact that no
        							// longer exists: the flags force a server reload and the list
        							// restarts.
        							if (result == null || resultItemStringArray[0] == null || resultItemStringArray[0].equals("")) {
        								Toast.makeText(thisActivity, R.string.contact_doesnt_exist, Toast.LENGTH_LONG).show();	
        								
        								//Reload contact list
        	                			((MainActivity) TopMenu.mainActivity).refreshContacts = true;
        	                			((MainActivity) TopMenu.mainActivity).refreshFav = true;
        	    						thisActivity.finish();
        	    						// The new list is started from the main activity because
        	    						// this one is already finishing.
        	    						TopMenu.mainActivity.startActivity(new Intent(TopMenu.mainActivity, ContactsActivity.class));
        							} else {
        								Intent intent = new Intent(thisActivity, ContactEditActivity.class);
        								intent.putExtra("id", resultItemStringArray[0]); 
        								intent.putExtra("nr", resultItemStringArray[1]); 
        								intent.putExtra("longnumber", resultItemStringArray[2]);  
        								intent.putExtra("name", resultItemStringArray[3]);
        								intent.putExtra("dst_pula_id", resultItemStringArray[4]);
        								intent.putExtra("shared_numbers", resultsharedNumbersArrayList);
        								// A RESULT_OK reply with action savedContact is handled in
        								// onActivityResult.
        								startActivityForResult(intent, 1);
        							}
        						}
            				});		
			    }
			})
			.setNegativeButton(R.string.button_delete, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		        	Map<String, String>  parameters = new HashMap<String, String>();
                	parameters.put("id", id);
                	new GardaNixApiRequest("delete_contact", parameters, (GardanixActivity) thisActivity, 
                			new GardaNixApiResponse() {
            					public void onResult(String result){
            						// An empty error field means deleted; a non-JSON body stays
            						// raw text and matches neither branch below, so nothing
            						// happens.
            						try {
            							JSONObject jsonObject = new JSONObject(result);
            							result = jsonObject.getString("error");
            	
            							if (result.equals("")) {
            								result = "deleted";
            							}
            							
            						} catch (JSONException e) {
            						}
            						
            						// Both outcomes set the refresh flags and restart the list,
            						// since in either case the stored copy still holds the
            						// contact.
            						if (result.equals("deleted")) {
		        						Toast.makeText(thisActivity, R.string.telephone_book_delete_success, Toast.LENGTH_LONG).show();									
	        							//Reload contact list
	        							((MainActivity) TopMenu.mainActivity).refreshContacts = true;
	        							((MainActivity) TopMenu.mainActivity).refreshFav = true;
	        							thisActivity.finish();
	        							TopMenu.mainActivity.startActivity(new Intent(TopMenu.mainActivity, ContactsActivity.class));			        				
		        					} else if (result.equals("contact_doesnt_exist")) { 
           								Toast.makeText(thisActivity, R.string.contact_doesnt_exist, Toast.LENGTH_LONG).show();	
            							//Reload contact list
            							((MainActivity) TopMenu.mainActivity).refreshContacts = true;
            							((MainActivity) TopMenu.mainActivity).refreshFav = true;
            							thisActivity.finish();
            							TopMenu.mainActivity.startActivity(new Intent(TopMenu.mainActivity, ContactsActivity.class));
            						} 
            						
        						}
	                		
                			});
		            
		        }
		    })
		    .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();
				
		}   	
    }
    
    
	/**
	 * Picker results set the chosen number in the main activity; results from the add or edit
	 * screens (request code 1) reload the list only on RESULT_OK with action savedContact.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CONTACT_PICKER_RESULT) {
			// The picker was limited to phone entries, so the returned URI points at one phone row
			// and its NUMBER column is read from the first row.
			if (resultCode == Activity.RESULT_OK) {
				// Get the URI that points to the selected contact
				Uri contactUri = data.getData();
				// We only need the NUMBER column, because there will be only one row in the result
				String[] projection = {Phone.NUMBER};

				// Get the cursor
				Cursor cursor = getContentResolver()
						.query(contactUri, projection, null, null, null);
				// Move to the first row 
				cursor.moveToFirst();

				// Get the column index of the Phone Number
				int column = cursor.getColumnIndex(Phone.NUMBER);
				// Get the Phone Number
				String number = cursor.getString(column);
				cursor.close();

				((MainActivity) TopMenu.mainActivity).setPhoneText(number);
                ((MainActivity) TopMenu.mainActivity).addPrefix();
                
				// Closes the list once the number and prefix are set in the main activity.
				thisActivity.finish();
				MyLog.d("Gardanix", "Pick number:"+number);
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				// Checks the action before restarting, so a result without it leaves the list as
				// is.
				if (data.getExtras().getString("action") != null && (data.getExtras().getString("action")).equals("savedContact")) {
        			((MainActivity) TopMenu.mainActivity).refreshContacts = true;
        			((MainActivity) TopMenu.mainActivity).refreshFav = true;
					thisActivity.finish();
					TopMenu.mainActivity.startActivity(
							new Intent(TopMenu.mainActivity, ContactsActivity.class));
				}
			}
		}
	}
	

	  /**
	   * Serializes the whole list, header included, into one string under telephoneBook; on
	   * IOException the stack trace is printed and the previous value stays.
	   */
	  private void saveLocalContacts(ArrayList<String[]> items){
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(thisActivity);
	        try {
	        	sharedPreferences.edit().putString("telephoneBook", ObjectSerializer.serialize(items)).commit();
			} catch (IOException e) {
				e.printStackTrace();
			}

	 }
	
	  /**
	   * Stores the slot count that ContactEditActivity reads under the same key to size its
	   * fast-number spinner.
	   */
	  private void saveTelephoneBookFields(int value){
		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(thisActivity);
        sharedPreferences.edit().putInt("telephoneBookFields", value).commit();
	 }
	
	/**
	 * Returns the stored slot count, 0 if none was saved.
	 */
	private int getTelephoneBookFields(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(thisActivity);
        return sharedPreferences.getInt("telephoneBookFields", 0);
	 }
	
}
