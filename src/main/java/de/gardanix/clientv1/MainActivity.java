/*
 * Runs the dialer screen: it builds a 15-key keypad in code, edits the number shown above it, and
 * starts calls either through the bound SipService or by dialing a stored access number with
 * ACTION_CALL. On start it binds GardanixClientService and SipService, and their connection
 * callbacks fill the service fields the rest of the activity depends on. After a successful login,
 * a chain of AsyncTasks fetches data in a fixed order: access numbers, then SIP credentials, then
 * the balance. Each task turns its server errors into marker strings, which its onPostExecute
 * turns into toasts. All the tasks share the isProcessingServerGardanix flag and the
 * SharedPreferences keys appToken, access_number, sip_username and sip_password.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.pig.impl.util.ObjectSerializer;

public class MainActivity extends Activity {
	
	/**
	 * BalanceTask.onPostExecute rewrites this field; it is blanked first and then filled with the
	 * amount and a euro sign.
	 */
	public TextView balanceTextView;
	private TextView phoneTextView;
	
	/**
	 * Stays null until the binding in onStart connects. Every AsyncTask below calls it from its
	 * background thread, so the tasks work only once serviceConnection has delivered the service.
	 */
	private GardanixClientService gardanixClientService;
	
	/**
	 * Set by sipServiceConnection and null until then, which is why onStop, the shut-down menu
	 * item and SipDataTask check it before use.
	 */
	public SipService sipService;
	/**
	 * Read only in onStart, where it decides whether SipService is also started, and not just
	 * bound, so that it keeps running outside this activity's binding.
	 */
	public boolean sipIncomingEnabled = false; // flaga informująca czy powinna być obsługa połączeń przychodzących
    /**
     * True from onStart until onStop.
     */
    public boolean isRunning = false;
    /**
     * When true, onStop keeps the active SIP calls instead of ending them.
     */
    public boolean isRestarting = false;
	
	/**
	 * Set true only in serviceConnection.onServiceConnected, so onStart can bind again while a
	 * bind request is still pending.
	 */
	private boolean isBound = false;
	/**
	 * Mirrors isBound for the SIP binding; onDestroy unbinds only when it is true.
	 */
	private boolean isSipBound = false;
	/**
	 * A named reference to the activity, used as the Context inside inner tasks and anonymous
	 * callbacks, where this would mean the inner object.
	 */
	private MainActivity mainActivity = this;
	
    public boolean refreshContacts = true;
    
    public boolean refreshFav = true;
    
    public Handler mHandler = new Handler();

	/**
	 * Busy guard shared by BalanceTask and CheckPriceTask: their constructors set it and their
	 * onPostExecute clears it. The Euro key starts a price check only while it is false.
	 */
	public  boolean isProcessingServerGardanix = false;
	
	/**
	 * Request codes that onActivityResult switches on; the access-number dial in updatePhone uses
	 * 3, which has no case there.
	 */
	private static final int LOGIN_FORM_REQUEST = 1;
	private static final int FAV_CONTACTS = 1002;
	
	Timer outgoingCallTimer;
	
	//klawiatura
    private RelativeLayout keypadRelativeLayout;
    /**
     * The index is the key's identity: 0–8 are digits 1–9, 9 is "+", 10 is "0", 11 delete, 12
     * book, 13 call and 14 price. updatePhone and refreshKeypad branch on these indexes, so
     * reordering the array changes what the keys do.
     */
    public String[] buttonText = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "+", "0", "del", "Book", "Call", "E" };
    //wybrany kontakt
    public String contactDisplayName;
    /**
     * Together with contactDisplayName, this is filled by getContactByNumber and read by the call
     * dialogs. Callers clear both fields before each lookup.
     */
    public Bitmap contactBitmap;
	
	//progress dialog
	private ProgressDialog waitDialog;
	
	/**
	 * Helper that answers the Wi-Fi, server-availability and favourite-contact questions used when
	 * placing calls and scheduling tasks.
	 */
	public Tools tools;
	
	public IncomingCallDialog incomingCallDialog; // Powiadomienie o przychodzącym połączeniu
	public OutgoingCallDialog dialogOutgoingCall; // Powiadomienie o wychodzącym połączeniu
	
	//mapowanie ISO (mcc) to prefixu polaczen miedzynarodowych
    public Map<String, String> isoToPrefix=  new HashMap<String, String>();
    
    /**
     * Returns an empty string instead of failing when the view has not been looked up yet.
     */
    public String getPhoneText() {
    	if (phoneTextView != null) {
    		return phoneTextView.getText().toString();
    	} else {
    		return "";
    	}
    }
    
    /**
     * Does nothing when the view is missing, so a call made before onCreate has found it is
     * dropped.
     */
    public void setPhoneText(String number) {
    	if (phoneTextView != null) {
    		MyLog.d("Gardanix","setPhoneText");
    		phoneTextView.setText(number);
    	}
    }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together, the three window flags let an incoming-call screen appear over the lock screen
        // and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // blokada klawiatury
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // Pokazywanie się na ekranie,, z lockscreena
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // na tablecie zawracamy do orientacji landscape
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
         // The activity stays in the orientation it started in and follows the sensor only within
         // it.
         setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
    	 // The orientation family is fixed from the one the activity started in; the sensor can
    	 // flip it only within that family.
    	 setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // mapowanie ISO (mcc) to prefixów połączeń międzynarodowych
        isoToPrefix.put("pl", "0048");
        isoToPrefix.put("de", "0049");
        isoToPrefix.put("gb", "0044");
        isoToPrefix.put("es", "0034");
        setContentView(R.layout.activity_main);
        MyLog.d("Gardanix","OnCreate main activity");
        // Replaces the placeholder labels at indexes 11–13 with localized strings; index 14 keeps
        // "E", and refreshKeypad later hides all four texts behind icons.
        buttonText[11] = getResources().getString(R.string.button_delete);
        buttonText[12] = getResources().getString(R.string.button_book);
        buttonText[13] = getResources().getString(R.string.button_call);
        
        // Created after setContentView; the Tools helper gets this activity as its context.
        tools = new Tools(this);
        
        balanceTextView = (TextView) findViewById(R.id.balanceTextView);
        phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        
        // If the user has not logged in, go to the login activity.
    	  SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	  // An empty appToken means nobody has logged in. The login screen's result is handled in
    	  // onActivityResult, where success starts the data chain and failure finishes this
    	  // activity.
    	  if (defaultSharedPreferences.getString("appToken", "").equals("")) {
    	       Intent intent = new Intent(this, LoginFormActivity.class);
    	       startActivityForResult(intent, LOGIN_FORM_REQUEST);
    	      MyLog.d("Gardanix", "Po starcie intentu");
    	  }
    	  
    	  // Kept as a field because refreshKeypad clears it and refills it with freshly built
    	  // buttons each time it runs.
    	  keypadRelativeLayout = (RelativeLayout) findViewById(R.id.keypadRelativeLayout);
          
    	  // Użycie top menu
          new TopMenu(this, "MainActivity");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        MyLog.d("Gardanix","OnStartMainActivity");
        // BIND_AUTO_CREATE creates GardanixClientService if needed. The service field becomes
        // usable only later, in serviceConnection.onServiceConnected.
        if (!isBound) {
			Intent intent = new Intent(this, GardanixClientService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);   // Bind to the service
        }
        if (!isSipBound) {
			Intent intent = new Intent(this, SipService.class);
			// Uruchamiamy serwis jeżeli obsługa połączeń przychodzących jest włączona
			if (sipIncomingEnabled) {
				  startService(intent);
			}
			// The binding happens whether or not the service was started above; the bind alone
			// gives access to sipService.
			bindService(intent, sipServiceConnection, Context.BIND_AUTO_CREATE);   // Bind to the service
        }
        // Marks the activity as visible for the other classes that read this public flag.
        isRunning = true;
    }
    	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    	boolean handled = false;
        // Returns true only for the two items handled here, so any other menu item reports
        // unhandled.
        switch (item.getItemId()) {
	        case R.id.action_settings:
	        	Intent preferenceActivity = new Intent(this, SettingsActivity.class);
		    	startActivity(preferenceActivity);
	        	handled = true;
	            break;
	        case R.id.action_shut_down:
			      // Stops SipService only if the binding ever delivered it; the activity is
			      // finished either way.
			      if (sipService != null) {
			    	  Intent intent = new Intent(this, SipService.class);
				      sipService.stopService(intent);
			      }
		      		mainActivity.finish();
		      handled = true;
		        break;
    
        }
        return handled;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("Gardanix","OnPauseMainActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.d("Gardanix","OnStopMainActivity");
        // Leaving the screen ends every SIP call, unless isRestarting is set, in which case the
        // calls survive onStop.
        if (sipService != null && !isRestarting) {
        	MyLog.d("Gardanix", "OnStopMainActivity end all calls");
        	sipService.endAllCalls();
        }
        isRunning = false;
    }
    
    @Override
    public void onUserLeaveHint() {
        MyLog.d("Gardanix","Home Button");
        super.onUserLeaveHint();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.d("Gardanix","OnDestroyMainActivity");
		 // Unbind 
        if(isBound) {
			// Unbinding only when bound avoids unbinding a connection the system never registered.
			unbindService(serviceConnection);
			isBound = false;
        }
        if(isSipBound) {
			// Clears isSipBound only after an actual unbind, so a repeated onDestroy does not
			// unbind twice.
			if (sipServiceConnection != null) {
				MyLog.d("Gardanix","isSipBound onDestroy");
				unbindService(sipServiceConnection);
				isSipBound = false;  
			 }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d("Gardanix","OnResumeMainActivity");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyLog.d("Gardanix","OnRestartMainActivity");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // LOGIN_FORM_REQUEST comes from onCreate and FAV_CONTACTS from the book key in updatePhone.
       switch(requestCode){
          case(LOGIN_FORM_REQUEST):
        	   if (resultCode == RESULT_OK) {
        		   // Login successful - try to get the data for this user
        		   AccessNumbersTask accessNumbersTask = new AccessNumbersTask();
        		   // Starts the chain AccessNumbersTask → SipDataTask → BalanceTask, where each
        		   // task launches the next one in its onPostExecute.
        		   accessNumbersTask.execute();
        		  // set settings default values
        		  final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        		  final SharedPreferences.Editor editor = settings.edit();
        		  // Writes the default settings on every successful login, overwriting any choices
        		  // saved earlier. call_type "auto" makes updatePhone choose SIP on Wi-Fi and the
        		  // access number otherwise.
        		  editor.putString("communication_with_server", "all");
        		  editor.putString("call_type", "auto");
        		  editor.putString("front_speaker", "yes");
        		  editor.commit();
        		  
        		  // Nie logged in
        	   } else {
        		   // A cancelled or failed login closes the dialer, since without appToken the
        		   // server calls cannot succeed.
        		   finish();
        	   }
          break;
          case(FAV_CONTACTS):
        	  // The favourites result is only logged; any number chosen there reaches the keypad
        	  // through other code.
        	  if (resultCode == RESULT_OK) {
        		  MyLog.d("Gardanix","Fav result");
        		  
        	  }
          break;
       }
    }
    

    
    /**
     * Fills contactDisplayName and contactBitmap for the given number. It tries the system
     * contacts lookup first and then the app's own telephone book. The bitmap falls back to the
     * default person icon. Existing values are only replaced and never cleared.
     */
    private void getContactByNumber(String number) {
		// define the columns I want the query to return
		String[] projection = new String[] {
		   ContactsContract.PhoneLookup._ID,
		   ContactsContract.PhoneLookup.PHOTO_ID,
		   ContactsContract.PhoneLookup.DISPLAY_NAME,};
		// encode the phone number and build the filter URI
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		// query time
		String displayName = null;
		String contactId = null;
		String photoId = null;
		// Both ids stay 0 when the contact row has no value; loadContactPhoto then queries with id
		// 0.
		long photo_id = 0;
		long contact_id = 0;
		Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
		try
		{
		   // Only the first matching contact is used, even if several contacts share the number.
		   if (cursor != null && cursor.moveToNext())
		   {
		      // Get values from contacts database:
			displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			MyLog.d("Gardanix", "Pick number name:" + displayName);
		      contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
		      photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
		      
		      if (photoId != null) {
		    	  photo_id = Long.parseLong(photoId);
		      }
		      if (contactId != null) {
		    	  contact_id = Long.parseLong(contactId);
		      }
		      
		      // Retrieve photo, if present
		      Bitmap photoBitmap =  loadContactPhoto (this.getContentResolver(), contact_id, photo_id);
		      if (photoBitmap != null)
		      {
		    	  MyLog.d("Gardanix", "Pick photo:" + number);
		    	  contactBitmap = photoBitmap;
		      }
		      
		      if (contactBitmap != null)
		      {
		    	  MyLog.d("Gardanix", "contactBitmap not null:");
		      }
		      // Retrieve display name
		      if (displayName != null) {
		        contactDisplayName = displayName;
		      }
		      MyLog.d("Gardanix", "Pick number:" + number);
		      MyLog.d("Gardanix", "Pick contact id:" + contactId);
		   }
		} finally
		{
		   if (cursor != null)
		   {
		      cursor.close();
		   }
		}
		// This fallback runs whether or not the system lookup found a contact, so after this
		// method contactBitmap is never null.
		if (contactBitmap == null) {
			contactBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_action_person);
		}
		// The app's own book is searched only when the system contacts gave no name.
		if (contactDisplayName == null) {
			ArrayList<String[]> items = getLocalContacts();
		     if (items != null && items.size() > 0) {
		    	 // The counter skips the first stored entry; it then stays at 1, so every later
		    	 // entry is compared. A match needs an exact string equal to the dialed number and
		    	 // a non-empty name.
		    	 int i = 0;
		    	 for (String[] item : items) {
		    		 if (i==0) {
		    			 i++;
		    			 continue;
		    		 }
		    		 // item[0] - numer, item[1] - nazwa
		    		 if (item[0] != null && item[0].equals(number) && item[1] != null && !item[1].equals( "")) {
		    			 contactDisplayName = item[1];
		    			 // Returns at the first match, so later duplicates of the number are
		    			 // ignored.
		    			 return;
		    		 }
		    	 }
		     }
		}

	}
    
    /**
     * Tries two sources in order: the contact's photo stream found by contact id, then the raw
     * photo blob in the Data table's DATA15 column found by photo id. Returns null when neither
     * yields bytes, or when the bytes cannot be decoded.
     */
    public static Bitmap loadContactPhoto(ContentResolver cr, long  id, long photo_id) {
    	Bitmap bitmap = null;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        // A null stream means the contact has no photo at this URI, and the code then takes the
        // second path.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        if (input != null) {
            bitmap = BitmapFactory.decodeStream(input);
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
        	MyLog.d("PHOTO","first try failed to load photo");
        	uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id);
            // Reads only the first row of the photo data row; read errors are printed and leave
            // data null.
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.Data.DATA15}, null, null, null);
            byte[] data = null;
            try {
                if (cursor.moveToFirst())
                    data = cursor.getBlob(0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }finally {
                cursor.close();
            }
            if (data != null) {
                // A blob that BitmapFactory cannot decode yields a null bitmap, which the caller
                // treats as no photo.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            else
            {
	        	MyLog.d("PHOTO","second try also failed");
            }
        }
        return bitmap;
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keypad is rebuilt each time the window gains focus, because the layout math needs
        // the keypad view's measured width and height.
        if (hasFocus) refreshKeypad();
    }

    /**
     * Sizes and places the 15 keys from the keypad area's current size. Either the row count grows
     * (fit_to_height) or the column count grows (fit_to_width) until the grid holds at least 15
     * cells, and each key then gets its cell size minus the margin.
     */
    public void refreshKeypad() {
    	// Clearing first keeps repeated calls from stacking a second set of buttons on the old
    	// one.
    	keypadRelativeLayout.removeAllViews();
    	
        final int button_number = 15; // liczba przycisków na klawiaturze
        
        MyLog.d("Gardanix","keypadRelativeLayout.width" + String.valueOf(keypadRelativeLayout.getWidth()));
        MyLog.d("Gardanix","keypadRelativeLayout.height" + String.valueOf(keypadRelativeLayout.getHeight()));
        
        //zmienne ustalone
    	int button_margin_left = (int) getResources().getDimension(R.dimen.button_margin_left);
    	int button_margin_top = (int) getResources().getDimension(R.dimen.button_margin_top);
    	
    	int button_width = (int) getResources().getDimension(R.dimen.button_width);
    	int button_height = (int) getResources().getDimension(R.dimen.button_height);
    	
    	
    	// A cell is one key plus its left and top margins; these totals set the cell's aspect
    	// ratio used below.
    	int button_total_width = button_margin_left + button_width;
    	int button_total_height = button_margin_top + button_height;
    	
    	int button_img_height = 45; //wysokosc obrazka
        
        int buttons_area_height, buttons_area_width;
        int tmp_button_width, tmp_button_height;
        int result_button_width, result_button_height;
        int buttons_in_row, buttons_in_column, rows, columns, start_rows, start_columns;
        boolean do_fit;
        double button_ratio, buttons_area_ratio;
        String fit;
        
        start_rows = 0;
        start_columns = 0;
        tmp_button_height = 0;
        tmp_button_width = 0;
        result_button_width = 0;
        result_button_height = 0;
        
        buttons_in_row = 0;
        buttons_in_column = 0;
        
        // Width over height of one cell. For example, a 100×100 cell gives a ratio of 1.0.
        button_ratio = (double) button_total_width / (double) button_total_height;
        
        buttons_area_height = keypadRelativeLayout.getHeight();
        buttons_area_width = keypadRelativeLayout.getWidth();
        
        // Compared with button_ratio to decide whether rows or columns are the limiting dimension.
        buttons_area_ratio = (double) buttons_area_width  / (double) buttons_area_height;

        MyLog.d("Gardanix","Buttons arrea size:" + buttons_area_width + "x" + buttons_area_height);
        
        do_fit = true;
        
        if (do_fit == true) {
	        int tw, gw;
	        
	        MyLog.d("Gardanix", "button ratio:" + String.valueOf(button_ratio));
	        MyLog.d("Gardanix", "buttons_area_ratio:" + String.valueOf(buttons_area_ratio));
	        
	        // An area at least five cells tall fits by height, starting the row count at 4 so that
	        // the first pass tries 5 rows.
	        if ( buttons_area_height >= 5 * button_total_height && 0 * button_ratio <  buttons_area_ratio ) {
	        		MyLog.d("Gardanix", "dupa" );
	        
		        	fit = "fit_to_height";
		        	start_rows = 4;
	        }
	        else if ( buttons_area_ratio >= button_ratio ) {
	        	MyLog.d("Gardanix", "dupa2" );
	        	
	        	// The area is relatively wider than one cell, so the row count determines the key
	        	// size.
	        	fit = "fit_to_height";
	        }
	        else {
	        	MyLog.d("Gardanix", "dupa3" );
	        	
	        	// The area is relatively narrower than one cell, so columns are added until the
	        	// keys fit by width.
	        	fit = "fit_to_width";
	        }
	        
	        if (fit == "fit_to_height") {
	        	rows = start_rows;
	        	// Adds one row per pass, sizes the cell to the height and counts how many cells
	        	// fit across. Example: a 400×500 area with 100×100 cells starts at rows 5, giving
	        	// cell height 100, width 100 and 4 per row; 5×4 = 20 ≥ 15 ends the loop.
	        	for (int buttons = 0; buttons < button_number; buttons = rows*buttons_in_row) {
	        		rows++;
	        		tmp_button_height = (int) Math.floor( buttons_area_height / rows );
	        		tmp_button_width = (int) Math.floor( (double) tmp_button_height * button_ratio );
	        	
	        		buttons_in_row =  (int) Math.floor( buttons_area_width / tmp_button_width );
	        	}
	        	// Removes the margin part of the cell, so the key plus its margin fills exactly
	        	// one cell.
	        	result_button_width = tmp_button_width - (button_total_width - button_width);
	        	result_button_height = tmp_button_height - (button_total_height - button_height);
	        	
	        	tw = tmp_button_height - (button_total_height - button_height);
	        	
	        	MyLog.d("Gardanix","1)Buttons in row:" + buttons_in_row);
	        	MyLog.d("Gardanix","Rows:" + rows);
	        }
	        else if (fit == "fit_to_width") {
	        	
	        	columns = start_columns;
	        	// Mirror of the row loop: each pass adds a column, derives the cell height from
	        	// the width, and counts the cells that fit vertically.
	        	for (int buttons = 0; buttons < button_number; buttons = columns*buttons_in_column) {
	        		columns++;
	        		tmp_button_width = (int) Math.floor( buttons_area_width / columns );
	        		tmp_button_height = (int) Math.floor( (double) tmp_button_width / button_ratio );
	        	
	        		buttons_in_column =  (int) Math.floor( buttons_area_height / tmp_button_height );
	        	}
	        	result_button_width = tmp_button_width - (button_total_width - button_width);
	        	result_button_height = tmp_button_height - (button_total_height - button_height);
	        	
	        	tw = tmp_button_height - (button_total_height - button_height);
	        	gw = (int) Math.floor( button_img_height / button_height * (tmp_button_height - (button_total_height - button_height)));
	        	
	        	MyLog.d("Gardanix","Buttons in column:" + buttons_in_column);
	        	MyLog.d("Gardanix","Columns:" + columns);
	        	
	        	// The placement loop always walks by row width, so the final column count becomes
	        	// the row width here.
	        	buttons_in_row = columns;
	        }
        }
        
        // add left padding to the icon buttons
    	int paddingLeft = (  result_button_width - 
    	getResources().getDrawable(R.drawable.ic_menu_call).getMinimumWidth() ) / 2; // Padding left in pixels

   	 // Keys are laid out left to right, top to bottom, by their index. With 4 per row, index 13
   	 // (call) lands in row 4 (13/4 + 1) and column 2 (13 % 4 + 1).
   	 for(int buttonViewId = 0; buttonViewId < buttonText.length; buttonViewId++) {
   		int buttonRow = (int) Math.floor( buttonViewId / buttons_in_row ) + 1; // numer wiersza jest liczony najpierw kolumnami 
   		int buttonColumn = buttonViewId % buttons_in_row + 1;
   		
	    Button button = new Button(mainActivity);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(result_button_width, result_button_height);
	    // Each key is offset by one margin per column or row plus the widths of the keys before
	    // it. Column 2, for example, gets a left margin of 2×margin + 1×width.
	    lp.setMargins(button_margin_left*buttonColumn+(buttonColumn - 1)*result_button_width, button_margin_top*buttonRow+(buttonRow-1)*result_button_height, 0, 0);
	    button.setLayoutParams(lp);
	    button.setPadding(0, 0, 0, 0); // ustawienie paddingu na 0 dla wszystkich rodzajów margin
	    button.setText(buttonText[buttonViewId]);
	    // The listener keeps the key's index, and updatePhone acts on that index, not on the
	    // visible label.
	    button.setOnClickListener(new MyOnClickListener(buttonViewId));
	    button.setTextColor(Color.WHITE);
		Drawable styleButton;
		// The four function keys replace their text with an icon on the left, and paddingLeft
		// roughly centres that icon within the key width.
		if (buttonViewId == 13) { // Call
			
			styleButton = getResources().getDrawable(R.drawable.green_button);
			button.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable(R.drawable.ic_menu_call), null, null, null);
			MyLog.d("Gardanix", "minimum img height" + getResources().getDrawable(R.drawable.ic_menu_call).getMinimumHeight());
			button.setText(null);
			button.setPadding(paddingLeft, 0, 0, 0);

		}
		else if (buttonViewId == 11) { // Delete
			styleButton = getResources().getDrawable(R.drawable.main_button);
			button.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable(R.drawable.sym_keyboard_delete), null, null, null);
			button.setText("");
			button.setPadding(paddingLeft, 0, 0, 0);

		}
		// "Book"
		else if (buttonViewId == 12 ) {
			styleButton = getResources().getDrawable(R.drawable.main_button);
			button.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable(R.drawable.ic_menu_allfriends), null, null, null);
			button.setText("");
			button.setPadding(paddingLeft, 0, 0, 0);
			MyLog.d("Gardanix", "12 - Get grid button viev id:" + buttonViewId);
		}
		// "E"
		else if (buttonViewId == 14 ) {
			styleButton = getResources().getDrawable(R.drawable.main_button);
			button.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable(R.drawable.euro_icon), null, null, null);
			button.setText("");
			button.setPadding(paddingLeft, 0, 0, 0);
			MyLog.d("Gardanix", "14 - Get grid button viev id:" + buttonViewId);
		}
		else { // number 
			styleButton = getResources().getDrawable(R.drawable.main_button);
		}


		// Digits and "+" keep their text on the plain background; only the call key gets the green
		// background.
		button.setBackgroundDrawable(styleButton);
		
		keypadRelativeLayout.addView(button);
   	 }

    }
    
    // dodaje do numeru prefix miedzynarodowy
    public void addPrefix() 
    {
         // Empty text and the literal "test" are left untouched.
         if ( !(phoneTextView.getText().toString() != null && phoneTextView.getText().toString().length() > 0) || 
        		phoneTextView.getText().toString().equals("test") ) {
        	 return;
         }
         // Example: "0601 234" loses its spaces, then its single leading 0, giving "601234". With
         // a SIM country of "pl", the display becomes "0048601234".
         String number = phoneTextView.getText().toString().replace(" ", "");
         if( !number.startsWith("00") && number.startsWith("0") ) {
        	 //jezeli zaczyna sie od 0 oraz nie zaczyna sie od 00 obcinamy pierwsze 0
        	 number = number.substring(1);
         }
         if (number.startsWith("+") || number.startsWith("00") ) {
         }
         else {
        	 //dodanie prefixu do nr
        	 TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        	 String iso = tm.getSimCountryIso();
        	 String prefix = isoToPrefix.get(iso.toLowerCase());
        	 if (prefix != null) {
           	 	// The display is updated only when the SIM country is in isoToPrefix; otherwise it
           	 	// keeps the original text, including the leading 0.
           	 	setPhoneText(prefix + number);
        	 }
         }

         // A "+" is rewritten as "00", so "+49…" is shown as "0049…".
         if (number.startsWith("+")) {
        	 number = "00" + number.substring(1);
         	 setPhoneText(number);
         }
    }

    
    /**
     * Handles every keypad press by index: all keys first update the text, then 12 opens
     * favourites, 13 places a call and 14 asks for the price.
     */
    private void updatePhone(int position) 
    { 
           String buttonValue = buttonText[position];

           String oldString = phoneTextView.getText().toString();
           // Delete drops the last character; on empty text nothing changes.
           if (position == 11 && oldString != null && oldString.length() > 0) { // przycisk del
        	   oldString = oldString.substring(0, oldString.length() - 1);
           }
           // The function keys add no text to the number.
           if (position == 11 || position == 12 || position == 13 || position == 14) {
        	   buttonValue = "";
           }
           setPhoneText(oldString + buttonValue);
           if (position == 12) { // przycisk 'book'
        	   MyLog.d("Gardanix","FavActivity");
	       		Intent intent = new Intent(this, FavActivity.class);
	    		startActivityForResult(intent, FAV_CONTACTS);
           }
           else if (position == 13) { // przycisk 'call'
        	   
        	    // Cleared before the lookup so that an unknown number does not show the previous
        	    // contact.
        	    contactDisplayName = null;  // wykrycie kontaktu
        	    contactBitmap = null;
        	    
        	    // The number is normalised before the empty check, so all later steps use the
        	    // prefixed form.
        	    addPrefix(); // dodanie do numeru prefixu miedzynarodowego
             	 if (phoneTextView.getText().toString().equals("")) {     
            		 Toast.makeText(mainActivity, R.string.choose_number , Toast.LENGTH_LONG).show(); 
            	 }
            	 else {
            		 // Fills contactDisplayName and contactBitmap before the outgoing-call dialog
            		 // reads them.
            		 getContactByNumber(phoneTextView.getText().toString());
            		 String call_channel = null;
                     final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                     
                     // Chooses the call channel: always_access_number and auto-without-Wi-Fi dial
                     // the access number, and SIP needs Wi-Fi. A null channel remains for
                     // always_sip without Wi-Fi or for an unknown setting.
                     if (settings.getString("call_type", "auto").equals("always_access_number")) {
                    	 call_channel = "access_number";
                     }
                     else if ( settings.getString("call_type", "auto").equals("auto") ) {
                     	 if (tools.getWifiNetworkStatus()) {
                    	  	call_channel = "sip";
                     	 } else { 
                     		call_channel = "access_number";
                     	 }
                     }
                     else if ( settings.getString("call_type", "auto").equals("always_sip") ) { 
                    	 if (tools.getWifiNetworkStatus()) {
                    	  	call_channel = "sip";
                    	 }
                     }
                     
                     // The missing channel is reported with the Wi-Fi error message.
                     if (call_channel == null) {
                    	 Toast.makeText(mainActivity, R.string.call_wifi_error , Toast.LENGTH_LONG).show(); 
                     }
                     else {
                    	 // call_channel == sip
                    	 if (call_channel.equals("sip")) {
                    		// Refuses to call until SipService reports at least one registration.
                    		if (sipService.numberOfRegistrations < 1) {
                    			Toast.makeText(getApplicationContext(), "Not registered propertly yet:" + sipService.numberOfRegistrations, Toast.LENGTH_LONG).show();	                    	 
                    		}
                    		else {
                    			String orgNumber = phoneTextView.getText().toString();
                    			
                    			// Sprawdź czy numer ma być wysyłany oryginalnym czy zastępczym numerem
                    		    ArrayList<String[]> entriesLocal = tools.getLocalFavContacts();
                    		    // The first favourite whose number matches exactly and whose
                    		    // stored substitute is non-empty (and not the text "null")
                    		    // replaces the number that is dialed; the display keeps the
                    		    // original.
                    		    if (entriesLocal != null) {
                    		    for (String[] row : entriesLocal) {
                    		    	   MyLog.d("Gardanix","row[3]:" + row[3]);
                    		    	  // item[0] - numer, item[3] - nr zastepczy
                    		    	  if (row[0] != null && row[0].equals(orgNumber) && row[3] != null && !row[3].equals( "") && !row[3].equals("null")) {
                    		    		  orgNumber = row[3];
                    		    		  break;
                    		    	  }
                    		    	}
                    		    }
                    			// The number is sent as a SIP address on the fixed domain.
                    			sipService.initiateCall( orgNumber + "@sip-provider.example");
                    			
                    			// Widok połączenia wychodzącego
			            	    dialogOutgoingCall = new OutgoingCallDialog(this, android.R.style.Theme);
			            	    dialogOutgoingCall.show();
                    		 }
                    	 }
                    	 else {
                    			if (phoneTextView.getText().toString() != null && phoneTextView.getText().toString().length() > 0) {
                    				 SharedPreferences settings2 = PreferenceManager.getDefaultSharedPreferences(this);

                    				// Builds a single tel: URI: the stored access number, a comma,
                    				// then the typed number to dial after it. If no access number
                    				// is stored, the part before the comma is empty.
                    				String url = "tel:" + settings2.getString("access_number", "") + "," + phoneTextView.getText().toString();
                   				   Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url)); 
                   				   // ACTION_CALL dials directly, with no confirmation step in a
                   				   // dialer.
                   				   startActivityForResult(dialIntent, 3);
                    			}
                    	 }
                     }

            }
         }
         else if (position == 14) { // przycisk 'Euro'
        	 if (phoneTextView.getText().toString().equals("")) {     
        		 Toast.makeText(mainActivity, R.string.choose_number , Toast.LENGTH_LONG).show(); 
        	 }
        	 else {
	        	// Ignores the press while BalanceTask or CheckPriceTask is still running.
	        	if (!isProcessingServerGardanix) {
	        		CheckPriceTask checkPriceTask = new CheckPriceTask();
	        		checkPriceTask.execute(getPhoneText());
	        	}
        	 }
         }
    }
    
    //metoda uruchamiajaca wątki pobierające saldo 
    public void runBalanceTask() {
	    // Always a new task instance, because an AsyncTask can be executed only once.
	    BalanceTask balanceTask = new BalanceTask();
	    balanceTask.execute();
    }
    
    // Wyłączenie dialogu połączenia przychodzącego i ponowne jego uruchmienie dla nowego połączenia
	public void incomingCallStart(final String callerDisplayName) {
		MyLog.d("Gardanix","Incoming call in main activity 1");
		// Wykrycie nazwy kontaktu na podstawie numeru
		// Cleared first, as for outgoing calls, so an unknown caller does not show the last contact.
		contactDisplayName = null;
		contactBitmap = null;
		getContactByNumber(callerDisplayName);
		// Dismisses the previous dialog first, so only the newest caller's dialog stays on screen.
		if (incomingCallDialog != null) {
			incomingCallDialog.dismiss(); // ostatecznie wyłączenie poprzedniego komunikatu
		}
	    // The caller string passed in serves both for the contact lookup above and as the dialog's
	    // text.
	    incomingCallDialog = new IncomingCallDialog(this, android.R.style.Theme, callerDisplayName);
	    incomingCallDialog.show();
	}
  
	class MyOnClickListener implements View.OnClickListener {
	    private final int position;

	    public MyOnClickListener(int position) {
	        this.position = position;
	    }
	    
	    @Override
	    public void onClick(View v) { 
	    	updatePhone(position);
	    }
	}
	
    //Get from SP List<String[]> where 0 = number, 1 = name
	private ArrayList<String[]> getLocalContacts() 
	{
		// Reads the app's telephone book, a serialized list of [number, name] arrays stored under
		// telephoneBook. Returns null if deserialization throws an IOException.
		ArrayList<String[]> entries = null;
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
		String result = settings.getString("telephoneBook", "");
	    try {
	        entries = (ArrayList<String[]>) ObjectSerializer.deserialize(result);
        } catch (IOException e) {
	                e.printStackTrace();
        }
	    return entries;
	}
    
    /**
     * First step after login. It fetches the access numbers in the background, caches them, and
     * chooses one for the SIM's country before starting SipDataTask.
     */
    public class AccessNumbersTask extends AsyncTask<Void, Integer, String> {
        public AccessNumbersTask() {
        }
        @Override
        protected String doInBackground(Void... inParam) {
        	String result;
        	try {
        		 	// Runs off the UI thread and needs gardanixClientService to be bound by now.
        		 	String accessNumbers[] = gardanixClientService.getAccessNumbers();
        		 	// An empty answer or a serialization failure both map to noAccessNumbers,
        		 	// which still moves on to fetching SIP data.
        		 	if (accessNumbers == null || accessNumbers.length == 0) {
        		 		result = "noAccessNumbers";
        		 	} else {
        		            // Serialize list
        		            result =  ObjectSerializer.serialize(accessNumbers);
        		 	}
                    MyLog.d("Gardanix", "Getting access number 1...:");
	    	} catch (GardanixClientService.GardanixLoginException e) {
	            result = "GardanixLoginException";
	    	} catch (GardanixClientService.GardanixServerException e) {
	            result = "GardanixServerException";
	    	} catch (IOException e) {
	    		result = "noAccessNumbers";
	        }
        	
            return result;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        	 // Login and server errors end the chain here with a toast, so SipDataTask and the
        	 // balance are not fetched.
        	 if (result.equals("GardanixLoginException")) {
	             Toast.makeText(mainActivity, R.string.login_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("GardanixServerException")) {
	             Toast.makeText(mainActivity, R.string.gardanix_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("noAccessNumbers")) {
	             new SipDataTask().execute();
        	 } else {
        		 SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        		 // The whole serialized list is kept under userAccessNumbers before one entry is
        		 // chosen.
        		 defaultSharedPreferences.edit().putString("userAccessNumbers", result).commit();
        	     // Deserialize the list of access numbers
        	    String[] entries = null;
        	    // Użyj access numbers do sprawdzenia czy jest access number dla kraju karty SIM
        	    try {
        	            entries = (String[]) ObjectSerializer.deserialize(result);
            	    if ( entries.length > 0 ) {
        	    		SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        	    		// The first entry is the default access number, which stays in place when
        	    		// the SIM country is unknown or has no match.
        	    		editor.putString("access_number", entries[0]);
        	    		editor.commit();
        	    		
               	 	TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
           	 	    String iso = tm.getSimCountryIso();
           	 	    // Looks for the first entry that starts with the SIM country's prefix. For
           	 	    // example, with SIM "de", "0049…" replaces the default and the loop stops.
           	 	    String prefix = isoToPrefix.get(iso.toLowerCase());
           	 	    if (prefix != null) {
        	    		for ( String entry : entries ) {
    	    				if ( entry.startsWith(prefix) ) {
    	            				 	MyLog.d("Gardanix","Set access number:" + entry);
    	    	        	    		editor = defaultSharedPreferences.edit();
    	    	        	    		editor.putString("access_number", entry);
    	    	        	    		editor.commit();
    	    			    			//przerwanie by wybrac tylko pierwszy access numer dla danego kraju
    	    			    			break;
    	    				}
    	    	        }
    	    		}
            		}
            	} catch (IOException e) {
            		e.printStackTrace();
                }
        	    // Runs even if deserialization failed, so the SIP data is still fetched.
        	    new SipDataTask().execute();
        	  }
         }
    }
	
    /**
     * Fetches the account balance into balanceTextView, blocking price checks while it runs.
     */
    public class BalanceTask extends AsyncTask<Void, Integer, String> {
        public BalanceTask() {
        	// The busy flag is raised when the task object is built, before execute, and lowered
        	// in onPostExecute.
        	isProcessingServerGardanix = true;
        }
        @Override
        protected String doInBackground(Void... inParam) {
        	String result;
        	try {
        			// A null balance is turned into the marker NullBalance rather than formatted.
        			Double balance = gardanixClientService.getBalance();
        			if (balance == null) {
        				result = "NullBalance";
        			} else {
        				result = balance.toString();
        			}
                    MyLog.d("Gardanix", "Getting balance 1...:");
	    	} catch (GardanixClientService.GardanixLoginException e) {
	            result = "GardanixLoginException";
	    	} catch (GardanixClientService.GardanixServerException e) {
	            result = "GardanixServerException";
	    	}
            return result;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        	// Blanks the old value first, so an error leaves the field empty instead of showing a
        	// stale balance.
        	balanceTextView.setText("");
        	isProcessingServerGardanix = false;
        	 if (result.equals("GardanixLoginException")) {
	             Toast.makeText(mainActivity, R.string.login_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("GardanixServerException")) {
	             Toast.makeText(mainActivity, R.string.gardanix_error , Toast.LENGTH_LONG).show();
        	 } else {
        		 // A balance of 12.5 is shown as "12.5 €".
        		 balanceTextView.setText(result + " \u20ac");
        	 }
         }
    }
    
    /**
     * Asks the server for the price of calling one number and shows it as a toast. A modal
     * progress dialog stays up while the request runs.
     */
    public class CheckPriceTask extends AsyncTask<String, Integer, String> {
        public CheckPriceTask() {
        	isProcessingServerGardanix = true;
        	// Stored in the activity field so onPostExecute can dismiss the same dialog.
        	waitDialog = ProgressDialog.show(mainActivity, getResources().getString(R.string.loading), 
      				 getResources().getString(R.string.please_wait), true);
        }
        @Override
        protected String doInBackground(String... inParam) {
        	String result;
        	// Exactly one number is expected; any other count is reported as a wrong number
        	// without contacting the server.
        	if (inParam != null && inParam.length != 1) {
        		result = "GardanixNumberWrongNumberException";
        	} else {
	        	try {
	        			Double[] data = gardanixClientService.getPrice(inParam[0]);
	        			if (data == null || data[0] == null || data[1] == null) {
	        				result = "NullPrice";
	        			} else {
	        				// data[0] is the per-minute rate and data[1] the connection fee. Rates
	        				// 0.02 and 0.1 give "<cost label>: 0.02 €/min (0.1 € <fee label>)".
	        				result = getResources().getString(R.string.call_price_cost) + ": " + String.valueOf(data[0]) + " \u20ac/min (" + String.valueOf(data[1]) + " \u20ac "+
	        				getResources().getString(R.string.call_price_call_fee) +")";
	        			}
	                    MyLog.d("Gardanix", "Getting price 1...:");
		    	} catch (GardanixClientService.GardanixLoginException e) {
		            result = "GardanixLoginException";
		    	} catch (GardanixClientService.GardanixServerException e) {
		            result = "GardanixServerException";
		    	} catch (GardanixClientService.GardanixNumberNoMatchException e) {
		            result = "GardanixNumberNoMatchException";
		    	} catch (GardanixClientService.GardanixNumberWrongNumberException e) {
		            result = "GardanixNumberWrongNumberException";
		    	}
        	}
            return result;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        	// Clears the busy flag before any branch, so the Euro key works again after both
        	// success and errors.
        	isProcessingServerGardanix = false;
        	if (waitDialog != null) {
         		 waitDialog.dismiss();
         	 } 
        	 if (result.equals("GardanixLoginException")) {
	             Toast.makeText(mainActivity, R.string.login_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("GardanixServerException")) {
	             Toast.makeText(mainActivity, R.string.gardanix_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("GardanixNumberNoMatchException")) {
	             Toast.makeText(mainActivity, R.string.call_price_unknown_number , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("GardanixNumberWrongNumberException")) {
	             Toast.makeText(mainActivity, R.string.call_price_wrong_number , Toast.LENGTH_LONG).show();
        	 } else {
        		 // Any text that is not one of the markers is the formatted price built in
        		 // doInBackground.
        		 Toast.makeText(mainActivity, result , Toast.LENGTH_LONG).show();
        	 }
         }
    }

    /**
     * Second step of the chain. It fetches the SIP credentials, stores them and hands them to
     * SipService, then starts BalanceTask.
     */
    public class SipDataTask extends AsyncTask<Void, Integer, String> {
        public SipDataTask() {
        }
        @Override
        protected String doInBackground(Void... inParam) {
        	String result;
        	try {
        		 	// The service returns the credentials as a string array, which is serialized
        		 	// so it can travel as the task's single String result.
        		 	String[] data = gardanixClientService.getSipData();
        		 	if (data == null || data.length == 0) {
        		 		result = "noData";
        		 	} else {
        		            // Serialize list
        		            result =  ObjectSerializer.serialize(data);
        		 	}
                    MyLog.d("Gardanix", "Getting sip data:");
	    	} catch (GardanixClientService.GardanixLoginException e) {
	            result = "GardanixLoginException";
	    	} catch (GardanixClientService.GardanixServerException e) {
	            result = "GardanixServerException";
	    	} catch (IOException e) {
	    		result = "noAccessNumbers";
	        }
            return result;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        	 if (result.equals("GardanixLoginException")) {
	             Toast.makeText(mainActivity, R.string.login_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("GardanixServerException")) {
	             Toast.makeText(mainActivity, R.string.gardanix_error , Toast.LENGTH_LONG).show();
        	 } else if (result.equals("noData")) {
                 // Without SIP data the chain still goes on to the balance, but only when Tools
                 // reports that server communication is allowed.
                 if (tools.isCommunicationWithServerAvailable()) {
		   	          runBalanceTask();
                 }
        	 } else {
        	    String[] sipData = null;
        	    try {
        	    	
        	    	sipData = (String[]) ObjectSerializer.deserialize(result);
        	    	// Only a two-element array is accepted, as [username, password]; anything else
        	    	// leaves the stored credentials unchanged.
        	    	if (sipData != null && sipData.length == 2) {
            		    // zapis user name i password w preferencacjach
                	    final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                	    settings.edit().putString("sip_username", sipData[0]).commit();
                	    settings.edit().putString("sip_password", sipData[1]).commit();
                	     
                		// przekazanie nowych ustawień do serwisu sip
                	    if (sipService != null) {
                		   // Makes the running SipService pick up the credentials just written to
                		   // the preferences.
                		   sipService.newSettings();
                	    }
                        MyLog.d("Gardanix", "Sipdata save");
        	    	}
                    MyLog.d("Gardanix", "Sipdata");
                } catch (Exception e) {
                        MyLog.d("Gardanix", "Deserialize sipdata exception:" + e.getStackTrace());
                }
        	    
                // Start balance task
                if (tools.isCommunicationWithServerAvailable()) {
		   	          // Reached after both success and deserialization errors, so the balance is
		   	          // refreshed in either case.
		   	          runBalanceTask();
                }
         }
      }
}
    
    //Defines callbacks for gardanix client service binding, passed to bindService()
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
	        MyLog.d("Gardanix","onServiceConnected");
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            GardanixClientService.LocalBinder binder = (GardanixClientService.LocalBinder) service;
            // From here on the AsyncTasks can use gardanixClientService.
            gardanixClientService = binder.getService();
            isBound = true;
            // Fetches the balance on connect only for a logged-in user. Right after a new login,
            // the chain started in onActivityResult takes care of it.
            if (!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("appToken", "").equals("")) {
                //Get the current user balance
                if (tools.isCommunicationWithServerAvailable()) {
		               new BalanceTask().execute();
               }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
	        MyLog.d("Gardanix","onServiceDisconnected");
            // gardanixClientService keeps its last reference; only the flag is cleared, so onStart
            // binds again.
            isBound = false;
        }
    };
    
    //Defines callbacks for sip service binding, passed to bindService()
    private ServiceConnection sipServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
	        MyLog.d("Gardanix","onSipServiceConnected");
            // We've bound to LocalService, cast the IBinder and get LocalService instance
	        SipService.SipServiceLocalBinder binder = (SipService.SipServiceLocalBinder) service;
            sipService = binder.getService();
            // Gives SipService a reference to this activity, presumably so it can call back into
            // it, for example to show incomingCallStart for new calls.
            sipService.setMainActivity(mainActivity);
            isSipBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
	        MyLog.d("Gardanix","onServiceDisconnected");
	        // sipService keeps its last reference; only the flag is reset.
	        isSipBound = false;
        }
    };
}
