/*
 * Shows one call's details from the Intent extras HistoryActivity sets, and lets the user go back,
 * call the number or save it to the phone book on the server. Calling and a successful save both
 * finish with RESULT_OK and an "action" extra of "call" or "telephonebook", which HistoryActivity
 * acts on. Saving asks for a name in a dialog and sends it with the number as an "add_contact"
 * request. The add button is hidden when the number is already a local contact.
 */
package de.gardanix.clientv1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryContactActivity extends GardanixActivity {
	private String dstNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		thisActivity = this;
		
		this.setContentView(R.layout.activity_history_contact);
		
		tools = new Tools(this);
		
		final TextView dstNumberTextView 	=  (TextView) this.findViewById(R.id.dstNumberTextView);
		final TextView dateTextView 		=  (TextView) this.findViewById(R.id.dateTextView);
		final TextView durationTextView 	=  (TextView) this.findViewById(R.id.durationTextView);
		final TextView costTextView 		=  (TextView) this.findViewById(R.id.costTextView);
		
		Bundle extras = getIntent().getExtras();
		
	    // Kept in a field for the button listeners; it is compared with equals at the end of
	    // onCreate, so this extra must be present.
	    dstNumber = extras.getString("dstNumber");
 
		final String date = extras.getString("date");
    
		dateTextView.setText(date);
		
		final String duration = extras.getString("duration");
		durationTextView.setText(duration);
		
		final String cost = extras.getString("cost");
		costTextView.setText(cost);
		
		final String display = extras.getString("display");
		// The shown name or number comes from "display", while dstNumber holds the raw number used
		// for calling and saving.
		dstNumberTextView.setText(display);
		
		Button backButton= (Button) this.findViewById(R.id.back_button);
        final Button         callButton = (Button) this.findViewById(R.id.callButton);
        final Button         addToTelephoneBookButton = (Button) this.findViewById(R.id.addToTelephoneBookButton);
        
  		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thisActivity.finish();
			}
  		});

        callButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			// The launching Intent is reused as the result, so it returns the original extras
    			// along with "action" and "number".
    			Intent i = getIntent();
    			i.putExtra("action", "call");
    			i.putExtra("number", dstNumber);
    			setResult(RESULT_OK, i);
    			HistoryContactActivity.this.finish();
    		}
    	});
        addToTelephoneBookButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
    	  		  
    			alert.setTitle(getResources().getString(R.string.telephone_book));
    			alert.setMessage(getResources().getString(R.string.save_number_part_1)+" \""+dstNumber+"\" "+getResources().getString(R.string.save_number_part_2));

 
				// Set an EditText view to get user input 
				final EditText input = new EditText(thisActivity);
				input.setSingleLine();  	  		  
				alert.setView(input);

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String name = input.getText().toString();
	      				Map<String, String> parameters = new HashMap<String, String>();
	      				parameters.put("name", name);
	      				parameters.put("longnumber", dstNumber);
	  
	      				new GardaNixApiRequest(    "add_contact", 
  								parameters , 
  								(GardanixActivity)HistoryContactActivity.this.thisActivity, 
  								new GardaNixApiResponse()  {
  					
  									public void onResult(String result) {
  										
  										JSONObject jsonObject;
  									    // A JSON reply's "error" value replaces result, and an
  									    // empty error counts as success, e.g. {"error":""} becomes
  									    // "saved". If the reply is not JSON or has no "error",
  									    // result keeps the raw text and only reaches a branch if
  									    // it equals one of the codes; otherwise no message is
  									    // shown.
  									    try {
  									    	jsonObject = new JSONObject(result);
  									    	result=jsonObject.getString("error");
  									    	if (result.equals(""))
  									    		result="saved";
  									    } catch (JSONException e) {}    
  													
  										// Both missing-field codes show the same fill-all-fields
  										// message.
  										if (result.equals("empty_name_and_surname")){
  											Toast toast=Toast.makeText(HistoryContactActivity.this.thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG);
  							    			toast.show();
  										} else if (result.equals("empty_telephone_number")){
  											Toast toast=Toast.makeText(HistoryContactActivity.this.thisActivity, R.string.fill_all_fields, Toast.LENGTH_LONG);
  							    			toast.show();
  										} else if (result.equals("wrong_telephone_number")){
  							    			Toast toast=Toast.makeText(HistoryContactActivity.this.thisActivity, R.string.wrong_number, Toast.LENGTH_LONG);
  							    			toast.show();	
  										} else if (result.equals("wrong_telephone_number")){
  							    			Toast toast=Toast.makeText(HistoryContactActivity.this.thisActivity, R.string.wrong_number, Toast.LENGTH_LONG);
  							    			toast.show();	
  										}else if (result.equals("number_exists")){
  											Toast toast=Toast.makeText(HistoryContactActivity.this.thisActivity, R.string.number_exists_in_telephonebook, Toast.LENGTH_LONG);
  							    			toast.show();			
  							    	    }else if (result.equals("saved")){
  							    	    	
  							    	    	Toast toast=Toast.makeText(HistoryContactActivity.this.thisActivity, R.string.number_saved, Toast.LENGTH_LONG);
  							    			toast.show();	
  							    			
  							    			// Only success leaves this screen; every error code
  							    			// shows its toast and keeps it open.
  							    			Intent i = getIntent();
  							    			i.putExtra("action", "telephonebook");
  							    			i.putExtra("saved", true);
  							    			setResult(RESULT_OK, i);
  							    			HistoryContactActivity.this.finish();
  										}
  								    }
	      				});
	      				
					}
				});

				// Cancel only closes the dialog; no request is sent.
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				});
	  		  
	  			alert.show();
    		}
    	});
        
		// When any local contact's [0] equals dstNumber exactly, the add button is made invisible
		// while keeping its layout space.
		ArrayList <String[]> entriesLocal = tools.getLocalContacts();
		if (entriesLocal != null) {
			for(String[] item : entriesLocal){
				if (dstNumber.equals(item[0])) {
					addToTelephoneBookButton.setVisibility(View.INVISIBLE);
					break;
				}
			} 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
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
