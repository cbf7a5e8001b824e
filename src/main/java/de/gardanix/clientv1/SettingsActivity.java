/*
 * Shows the app's preference screen from an XML resource plus, when stored access numbers exist, a
 * list preference built at runtime for choosing one, and keeps each list's summary text matching
 * its stored value. onCreate seeds missing defaults, builds the screen, registers the activity as
 * a shared-preference listener and fills the summaries through setSavedValues.
 * onSharedPreferenceChanged calls setSavedValues again after every change. While the activity is
 * resumed, an incoming-call broadcast closes the screen, and the added menu item closes it too.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.IOException;

import org.apache.pig.impl.util.ObjectSerializer;

public class SettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	
	/**
	 * Created anew in each onResume and unregistered in onPause; null until the first onResume.
	 */
	private BroadcastReceiver receiverIncomingCall;
	/**
	 * Lets the anonymous receiver call finish on this activity.
	 */
	private Activity thisActivity;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Must come before setContentView below, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
        
    	//keep the current orientation, still following the sensor within it
        Configuration config = getResources().getConfiguration();
        // Any orientation other than landscape, such as square or undefined, falls into the
        // portrait branch.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
        }else{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); 
        }
		
        
        thisActivity = this;
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        //set the default value for the front speaker preference
        String frontSpeaker = settings.getString("front_speaker",null);
        // Written only when the key is absent, so a value the user already chose is never
        // overwritten.
        if(frontSpeaker == null){
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putString("front_speaker", "yes");
        	editor.commit();
        }
        
        // Must run before the findPreference calls below, which return null for keys not yet
        // added.
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.settings);
        
        TopMenu topMenu = new TopMenu(this,"SettingsActivity");

        // Registered after the front speaker default is committed, so that write does not trigger
        // onSharedPreferenceChanged. The access number default below does trigger it.
        settings.registerOnSharedPreferenceChangeListener( this );
        
        
        //set the font size of the preference
    	ListPreference connectionType = (ListPreference) this.findPreference("communication_with_server");
		TextView tv = (TextView) connectionType.getView(null, null).findViewById(android.R.id.title);
		tv.setTextSize(10);
		
		//access numbers
		PreferenceCategory firstCategory = (PreferenceCategory)this.findPreference("first_category");
		// This subclass lets the title and summary wrap over several lines.
		ListPreference accessNumber = new MyListPreference(this);
		//retrieve serialized array from shared preferences
		String serializedUserAccessNumbers = settings.getString("userAccessNumbers", "");
		MyLog.d("Gardanix", "serializedUserAccessNumbers:"+serializedUserAccessNumbers);
		
		// The empty default means no numbers are stored, so no access number entry is added and
		// setSavedValues skips it.
		if(serializedUserAccessNumbers != null && !serializedUserAccessNumbers.equals("")){
			try {
				//deserialize userAccessNumbers
				String[] userAccessNumbers = (String[]) ObjectSerializer.deserialize( serializedUserAccessNumbers );
				
				//set the first entry of userAccessNumbers in to the default preference when it is added
				String defaultAccessNumber = settings.getString("access_number",null);
				// For a stored array {"A","B"} with no saved choice, "A" is stored. The listener
				// is already registered, so this commit runs setSavedValues before the entry is
				// added, which is why that method checks for null.
				if(defaultAccessNumber == null && userAccessNumbers.length>0){
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("access_number", userAccessNumbers[0]);
					editor.commit();
				}
				
				//set the preference data
	 	 		accessNumber.setKey("access_number");
				accessNumber.setDialogTitle(R.string.choose_access_number);
				accessNumber.setSummary(R.string.choose_access_number);
				accessNumber.setTitle(R.string.access_number);
				// Entries and values are the same array, so the stored value is the number text
				// itself, which setSavedValues shows as the summary.
				accessNumber.setEntries(userAccessNumbers);
				accessNumber.setEntryValues(userAccessNumbers);
				accessNumber.setNegativeButtonText(R.string.return_button);
				
				//add the preference to the category
				firstCategory.addPreference(accessNumber);
			} catch (IOException e) {
				// If deserialization fails, the access number entry is left out of the screen.
				e.printStackTrace();
			}
		}

    	// Fills the summaries once, since the listener only fires on later changes.
    	setSavedValues();

    }
    
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Pairs with the registration in onCreate.
    	PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
	protected void onResume(){
    	super.onResume();
    	/**
    	* register receiver for incoming calls
    	*/
    	IntentFilter filterComing = new IntentFilter();
        // The action string must match the one the sender broadcasts.
        filterComing.addAction("android.gardanix.INCOMING_CALL");
        this.receiverIncomingCall = new BroadcastReceiver(){
	    	@Override
	        public void onReceive(Context context, Intent intent) {
	    			MyLog.d("Gardanix", "In Settings activity incoming call");
	    			thisActivity.finish();
	        }
	    };
	    // Registered only between onResume and onPause, so the screen closes on a call only while
	    // it is in the foreground.
	    this.registerReceiver(receiverIncomingCall, filterComing);
    }
    
    
    @Override
    protected void onPause(){
    	super.onPause();
    	if( this.receiverIncomingCall != null ){
    		this.unregisterReceiver(this.receiverIncomingCall);
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the case that onOptionsItemSelected handles by finishing.
        menu.add(0, 0, 0, R.string.return_to_main_screen);
        return super.onCreateOptionsMenu(menu);
    }
    

/**
 * Inner class, so each instance belongs to this activity.
 */
public class MyListPreference extends ListPreference{
		
		public MyListPreference(Context context){
			super(context);
		}

	    @Override
	    protected View onCreateView(ViewGroup parent){
	        // Lifts the single-line limit: the title may take up to 3 lines and the summary up to
	        // 10, so long number text wraps.
	        View view = super.onCreateView(parent);
	        ((TextView)view.findViewById(android.R.id.title)).setSingleLine(false);
	        ((TextView)view.findViewById(android.R.id.title)).setMaxLines(3);
	        ((TextView)view.findViewById(android.R.id.summary)).setMaxLines(10);
	        return view;
	    }
	}



@Override 
     public boolean onOptionsItemSelected(MenuItem item) { boolean result;
     switch (item.getItemId()) {
         case 0:
             // Returning true marks the selection handled; any other id returns false.
             result = true;
             finish();
             break;
          
         default:
             result = false;
     }
  
     return result;
}


    /**
     * Rewrites each list's summary from its current stored value; called from onCreate and after
     * every preference change.
     */
    private void setSavedValues(){
    	
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	ListPreference connectionType = (ListPreference) this.findPreference("communication_with_server");
        // Defaults to "wifi" when unset; any other stored value shows the wifi-and-mobile text.
        String connectionTypeSettingsValue = settings.getString("communication_with_server","wifi");
        if(connectionTypeSettingsValue.equals("wifi") ){
        	connectionType.setSummary( getResources().getString(R.string.only_wifi) );
        }else{
        	connectionType.setSummary( getResources().getString(R.string.wifi_and_mobile));
        }
    	
    	// The access number entry exists only once stored access numbers have been added.
    	ListPreference accessNumber = (ListPreference) this.findPreference("access_number");
    	if (accessNumber != null) {
    		// The value is the number text itself, so a stored "A" shows as "A".
    		String accessNumberValue = accessNumber.getValue();
    		accessNumber.setSummary( accessNumberValue );
    	}
    	
    	ListPreference frontSpeaker = (ListPreference) this.findPreference("front_speaker");
    	String frontSpeakerValue = frontSpeaker.getValue();
    	// "yes" shows the front speaker text; any other value shows the back one.
    	if( frontSpeakerValue.equals("yes") ){
    		frontSpeaker.setSummary( getResources().getString(R.string.speaker_front) );
    	}else{
    		frontSpeaker.setSummary( getResources().getString(R.string.speaker_back) );
    	}
    	
    	ListPreference callType = (ListPreference) this.findPreference("call_type");
    	String callTypeValue = callType.getValue();
    	// A value outside these three leaves the summary unchanged.
    	if( callTypeValue.equals("always_sip") ){
    		callType.setSummary( getResources().getString(R.string.always_sip) );
    	}else if( callTypeValue.equals("always_access_number") ){
    		callType.setSummary( getResources().getString(R.string.always_access_number) );
    	}else if( callTypeValue.equals("auto") ){
    		callType.setSummary( getResources().getString(R.string.call_type_auto) );
    	}
    	
    }


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		MyLog.d("Gardanix", "changes");
		
		// Recomputes every summary whatever the changed key was.
		this.setSavedValues();
		
	}

    
    
}
