/*
 * Shows the call log for one chosen month and year as a three-column table of number or contact
 * name, duration and cost. Pressing Show sends a "get_call_log" request with a year-month date,
 * and the callback turns each entry of the response's "calls" array into a table row. Tapping a
 * row opens HistoryContactActivity with that row's values. The result it returns either passes the
 * number to the main activity's phone text or reopens the contacts screen. Column widths start at
 * fixed values and are rescaled from the table width once the window gets focus; that reaches the
 * headers at once and only rows built afterwards.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends GardanixActivity {
	private   TopMenu       topMenu;
	private   Spinner		    monthSpinner;
	private   Spinner		    yearSpinner;
	private   TableLayout 	callsTableLayout;
	private   Activity      thisActivity;
	
	private TextView        headerColumn1TextView;
	private TextView        headerColumn2TextView;
	private TextView        headerColumn3TextView;
	
	/**
	 * Minimum cell widths in pixels for the name, duration and cost columns; fitColumns overwrites
	 * them and each row reads them when it is built.
	 */
	private int 			column_1_width=160;
	private int 			column_2_width=80;
	private int 			column_3_width=80;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
        int currentOrientation;
        currentOrientation = this.getResources().getConfiguration().orientation; 
         // Locks the screen to the orientation family the activity starts in: the sensor can still
         // flip it to reverse landscape or reverse portrait, but not switch between the two.
         if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
         } else {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
         }
         
		thisActivity = this;
		this.setContentView(R.layout.activity_history);

		topMenu = new TopMenu(this,"HistoryActivity");
		 
		headerColumn1TextView = (TextView) this.findViewById(R.id.headerColumn1TextView);
		headerColumn2TextView = (TextView) this.findViewById(R.id.headerColumn2TextView);
		headerColumn3TextView = (TextView) this.findViewById(R.id.headerColumn3TextView);
		
        
		
        callsTableLayout = (TableLayout) this.findViewById(R.id.callsTableLayout);
        tools = new Tools(this);

		monthSpinner= (Spinner) this.findViewById(R.id.monthSpinner);
		// Twelve localized month names in calendar order, so the zero-based Calendar.MONTH selects
		// the current month by position.
		final String[] months = {	this.getResources().getString(R.string.month_0),
									this.getResources().getString(R.string.month_1),
									this.getResources().getString(R.string.month_2),
									this.getResources().getString(R.string.month_3),
									this.getResources().getString(R.string.month_4),
									this.getResources().getString(R.string.month_5),
									this.getResources().getString(R.string.month_6),
									this.getResources().getString(R.string.month_7),
									this.getResources().getString(R.string.month_8),
									this.getResources().getString(R.string.month_9),
									this.getResources().getString(R.string.month_10),
									this.getResources().getString(R.string.month_11)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item, months);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(adapter); 
		
		Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
		monthSpinner.setSelection(localCalendar.get(Calendar.MONTH));

		yearSpinner= (Spinner) this.findViewById(R.id.yearSpinner);
		// Years run from the current year down to nineteen years before it; index 0, the current
		// year, is the spinner's default selection.
		String[] years= new String[20];
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i=0; i<20; i++) {
			years[i] = String.valueOf(mYear-i);
		}
		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this,R.layout.spinner_item, years);
		adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(adapterYear); 

		final Button showButton= (Button) this.findViewById(R.id.showButton);
		showButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Clicks are ignored while the inherited isProcessing flag is set, and without a
				// server connection only a toast is shown.
				if (!HistoryActivity.this.isProcessing) {
					if (tools.isCommunicationWithServerAvailable() ) { 
		
						// The month index is found by looking the selected text up in months, and
						// indexOf returns the first equal entry, so the names must be distinct.
						// The one-based month is then zero-padded to two digits: index 2 gives
						// "03" and index 11 gives "12".
						int month = Arrays.asList(months).indexOf(monthSpinner.getSelectedItem().toString());
						String monthString;
						if (month<9) {
							monthString="0"+String.valueOf(month+1);
						} else {
							monthString=String.valueOf(month+1);	
						}
						
						MyLog.d("Gardanix", "history month value:"+month);
						
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("date", yearSpinner.getSelectedItem().toString()+"-"+monthString);
				
						// The callback receives the raw response text; if it does not parse as a
						// JSON object, the callback returns without touching the table.
						new GardaNixApiRequest(    "get_call_log", 
								parameters , 
								(GardanixActivity)HistoryActivity.this.thisActivity, 
								new GardaNixApiResponse()  {
									
									public void onResult(String result) {
										
										JSONObject jsonObject;
									    try {
									    	jsonObject = new JSONObject(result);        
									    } catch (JSONException e) {
									    	return;
									    }    
				
										JSONArray callsJSONArray;
										// Each entry is parsed again for every field. A missing
										// key or an unparsable entry throws JSONException, which
										// silently ends the loop, and rows added before it stay.
										// New rows are appended after any rows already in
										// callsTableLayout.
										try {
									    	callsJSONArray= jsonObject.getJSONArray("calls");
								
									    	// Local contacts are fetched once per response rather
									    	// than per row; an entry's [0] is matched as the
									    	// number and its [1] is shown as the name.
									    	ArrayList <String[]> entriesLocal = tools.getLocalContacts();
									    	// ids used to place the date below the number in each row
									    	int viewId = 0;
									    	for (int i=0; i<callsJSONArray.length(); i++) {
									    		(new JSONObject(callsJSONArray.getString(i))).getString("polaczenia_id");
									    		String callDate= 			(new JSONObject(callsJSONArray.getString(i))).getString("calldate");
									    		String dstNumber= 			(new JSONObject(callsJSONArray.getString(i))).getString("dst");
									    		String duration= 			(new JSONObject(callsJSONArray.getString(i))).getString("billsec");
									    		String cost= 				(new JSONObject(callsJSONArray.getString(i))).getString("kosztBrutto");
									    	    String  dstNumberDisplay =  (new JSONObject(callsJSONArray.getString(i))).getString("dst");
									    		
									    	   	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT );

									    		
									    		TableRow newTableRow= new TableRow(thisActivity);
												newTableRow.setBackgroundDrawable(HistoryActivity.this.getResources().getDrawable(R.drawable.call_table_row));
												newTableRow.setPadding(5, 10, 5, 10);
												
												
												TextView dstTextView= new TextView(thisActivity);
												// The first contact whose number equals dst exactly
												// replaces the shown text with its name; with no
												// match or no contact list, the raw number stays.
												if (entriesLocal != null) {
													for(String[] item : entriesLocal){
														if (dstNumber.equals(item[0])) {
															dstNumberDisplay=item[1];
															break;
														}
													} 
												}
												dstTextView.setText(dstNumberDisplay);
												// viewId counts up across all rows of one response,
												// so the first row gets ids 1 and 2, the second 3
												// and 4, and so on.
												dstTextView.setId(++viewId);
												dstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
												dstTextView.setTextColor(Color.parseColor("#006600"));
									    		
												RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT );
										    	params2.addRule(RelativeLayout.BELOW, dstTextView.getId());
									    		
												TextView dateTextView= new TextView(thisActivity);
												dateTextView.setText(callDate);
												dateTextView.setLayoutParams(params2);
												dateTextView.setId(++viewId);
												dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
												
									    	   	RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT );
									    	   	params3.addRule(RelativeLayout.CENTER_IN_PARENT );

											    TextView durationTextView= new TextView(thisActivity);

											    // billsec is in seconds: minutes are the remainder
											    // under an hour rounded up, and hours are whole
											    // hours. For 3725 s: 3725 % 3600 = 125, 125/60 ≈
											    // 2.08 rounds up to 3, with 1 hour, giving "01:03m";
											    // 61 s gives "00:02m" and 0 gives "00:00m".
											    int min = (int)Math.ceil((Integer.parseInt(duration)%3600)/60.0);
											    int hod = (int)Math.floor((Integer.parseInt(duration))/3600);
											    
											    // Rounding up can reach 60; for example 3599 s gives
											    // ceil(59.98) = 60, which is carried into the hour
											    // to show "01:00m" instead of "00:60m".
											    if (min==60){
											    	min=0;
											    	hod++;
											    }
											    String hodString=String.valueOf(hod);
											    if (hod<10) {
											    	hodString="0"+hodString;	
											    }
											    String minString=String.valueOf(min);
											    if (min<10) {
											    	minString="0"+minString;	
											    }
											    
											    durationTextView.setText(hodString+":"+minString+"m");
											    durationTextView.setLayoutParams(params3);
											    // Top padding of 0.7 times the number's text size in
											    // pixels moves the duration down toward the middle
											    // of the two-line name cell; 14 dip on a density-2
											    // screen is 28 px, which gives 19 px.
											    int pad= (int)((dstTextView.getTextSize()*1.4)/2);
											    durationTextView.setPadding(0, pad, 0, 0);

											    durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);


											    RelativeLayout durationRelativeLayout= new RelativeLayout(thisActivity);
											    durationRelativeLayout.addView(durationTextView);
											    durationRelativeLayout.setMinimumWidth(column_2_width);
											    
									    	   	RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT );
									    	   	params4.addRule(RelativeLayout.CENTER_IN_PARENT );

											    TextView costTextView= new TextView(thisActivity);
											    costTextView.setText(cost+" \u20ac");
											    costTextView.setLayoutParams(params4);
											     
											    costTextView.setPadding(0, (int)((dstTextView.getTextSize()*1.4)/2), 0, 0);
											    costTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);


											    
											    RelativeLayout costRelativeLayout= new RelativeLayout(thisActivity);
											    costRelativeLayout.addView(costTextView);
											    costRelativeLayout.setMinimumWidth(column_3_width);
											    								   
											    final RelativeLayout relativeLayout= new RelativeLayout(thisActivity);
											    relativeLayout.setMinimumWidth(column_1_width);

												relativeLayout.addView(dstTextView);  
												relativeLayout.addView(dateTextView);  
												relativeLayout.setPadding(0,0,0,0);
												relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_arrow));
												
												// The duration and cost are passed in their
												// displayed form, with "m" and the euro sign, so the
												// detail screen shows the same text as the row.
												relativeLayout.setOnClickListener(new NumberOnClickListener(
														dstNumber,
														callDate,
												   		durationTextView.getText().toString(),
												   		costTextView.getText().toString(),
												   		dstNumberDisplay));
												
												
												newTableRow.addView(relativeLayout, 0);  
												newTableRow.addView(durationRelativeLayout, 1);  
												newTableRow.addView(costRelativeLayout, 2);  

												callsTableLayout.addView(newTableRow);
												
					       
									    	}
									    } catch (JSONException e) {}
									}
		
								});
						
					} else {
						Toast toast=Toast.makeText(HistoryActivity.this.thisActivity, R.string.internet_off, Toast.LENGTH_LONG);
						toast.show();
					}
					
				}
			}
		});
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

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles the result of the detail screen started from a row. requestCode is not checked,
		// and under RESULT_OK the returned Intent must carry extras. Action "call" with a number
		// sets the main activity's phone text and closes the history. Action "telephonebook" flags
		// the main activity to refresh its contacts, closes the history and opens ContactsActivity
		// from the main activity.
		if(resultCode==Activity.RESULT_OK){
			if(data.getExtras().getString("action")!=null){
				if(data.getExtras().getString("action").equals("call")){
					if(data.getExtras().getString("number")!=null){
						((MainActivity)TopMenu.mainActivity).setPhoneText(data.getExtras().getString("number"));	
						this.thisActivity.finish();
					}
				}else if(data.getExtras().getString("action").equals("telephonebook")){
					((MainActivity)TopMenu.mainActivity).refreshContacts=true;
					this.thisActivity.finish();
					TopMenu.mainActivity.startActivity (new Intent(TopMenu.mainActivity, ContactsActivity.class));
				}
			}
		}
	}
	/**
	 * Holds one row's values from build time, so each row opens the detail screen for its own call
	 * rather than for the last one in the loop.
	 */
	private class NumberOnClickListener implements View.OnClickListener {
		private String  number;
		private String  date;
		private String  duration;
		private String  cost;
		private String  display;

		private NumberOnClickListener(String number, String date, String  duration, String cost, String display) {
			this.number 		= number;
			this.date 			= date;
			this.duration 		= duration;
			this.cost 			= cost;
			this.display 		= display;
		}

	    @Override
		public void onClick(View v) {
	    	MyLog.d("Gardanix", "Click add number:"+number);

	    	final Intent intent = new Intent(thisActivity, HistoryContactActivity.class);
	    	
	    	intent.putExtra("dstNumber", number);
	    	intent.putExtra("date", date);
	    	intent.putExtra("duration", duration);
	    	intent.putExtra("cost", cost);
	    	intent.putExtra("display", display);

	    	HistoryActivity.this.startActivityForResult(intent, 1);
	    }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The table has its width only after the first layout pass.
		if (hasFocus) fitColumns();
	}

	/**
	 * Gives the first column half the measured table width and each of the other two a quarter,
	 * e.g. 720 px gives 360, 180 and 180. At 320 px or less, including 0 before layout, the
	 * initial 160, 80 and 80 remain. Headers resize immediately; existing rows keep the minimum
	 * widths they were built with.
	 */
	private void fitColumns(){
		
		// get screen width
		int screenWidth=callsTableLayout.getWidth();
		MyLog.d("Gardanix", "callsTableLayout.getWidth" + screenWidth);
		if(screenWidth>0 && screenWidth>320){
			column_1_width=screenWidth/2;
			column_2_width=screenWidth/4;
			column_3_width=column_2_width;
			MyLog.d("Gardanix", "column_1_width" + column_1_width);
			MyLog.d("Gardanix", "column_2_width" + column_2_width);
			
			headerColumn1TextView.getLayoutParams().width=column_1_width;
			headerColumn1TextView.requestLayout();
			headerColumn2TextView.getLayoutParams().width=column_2_width;
			headerColumn2TextView.requestLayout();
			headerColumn3TextView.getLayoutParams().width=column_3_width;
			headerColumn3TextView.requestLayout();
		}
	}

}
