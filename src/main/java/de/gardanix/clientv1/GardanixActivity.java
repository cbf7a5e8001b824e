/*
 * Base for the app's screens. onCreate hides the title and locks orientation to the sensor-driven
 * variant of whichever orientation the device had at creation. onStart binds GardanixClientService
 * once. When the connection arrives, the service reference is stored and the
 * onStartAndApiAvailable hook runs, which is where subclasses make their first API calls. Between
 * onResume and onPause a receiver for the "android.gardanix.INCOMING_CALL" broadcast finishes the
 * screen, and onDestroy unbinds.
 */
package de.gardanix.clientv1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.Window;

/**
 * Base screen: binds GardanixClientService and closes itself on an incoming-call broadcast or
 * child result.
 */
public class GardanixActivity extends Activity {
	
	/**
	 * Set to this in onCreate, and used by subclasses' listeners to reach the screen.
	 */
	protected Activity thisActivity;	
	
    protected TopMenu topMenu;
    protected Tools tools;
    
	protected BroadcastReceiver receiverIncomingCall;
	
	public GardanixClientService gardanixClientService;

    protected boolean isBound = false;
    
    public ProgressDialog waitDialog;
    
    public boolean isProcessing = false;
    /**
     * Owned by GardaNixApiRequest, which sets it when a request starts and clears it when the task
     * posts its result.
     */
    public boolean isProcessingServerGardanix = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
				
		// Turn off title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// Get local configuration.
		Configuration config = getResources().getConfiguration();
		// For example, a screen created in landscape gets SENSOR_LANDSCAPE, so it can flip 180
		// degrees but never turn to portrait.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);            
		}
		thisActivity = this;
		
		tools = new Tools(this);
		
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	
	@Override
    protected void onStart() {
  	  super.onStart();
  	  // onStart runs on every return to the foreground, and isBound prevents a second binding
  	  // while the first one holds.
  	  if (!isBound) {
    		Intent intent = new Intent(this, GardanixClientService.class);
    		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    	}
    }    
	
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		
          @Override
          public void onServiceConnected(ComponentName className, IBinder service) {
        	  MyLog.d("Gardanix", "onServiceConnectedGardaNixActivity");
        	  gardanixClientService = ((GardanixClientService.LocalBinder)service).getService(); 
        	  isBound = true;
    	      // This runs on each connection, so gardanixClientService is non-null inside the
    	      // hook, while in onStart it may still be null.
    	      onStartAndApiAvailable();
          }
         
          @Override
          public void onServiceDisconnected(ComponentName arg0) {
        	  MyLog.d("Gardanix", "onServiceDisconnectedGardaNixActivity");
    
        	  // gardanixClientService keeps its last reference after a disconnect.
        	  isBound = false;
          }
    };
	
	protected void onDestroy() {
	    super.onDestroy();	   
	    // Unbind from the service
	    if (isBound) {
	        unbindService(serviceConnection);
	        isBound = false;
	    }
	    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Register a receiver for the BroadCast sent when an incoming call arrives
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.gardanix.INCOMING_CALL");
		// A new receiver is made on each resume after the previous one was unregistered in
		// onPause, so at most one registration is active.
		receiverIncomingCall = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MyLog.d("Gardanix", "In GardaNix activity incoming call");
				thisActivity.finish();
				
			}
	    };
	    thisActivity.registerReceiver(receiverIncomingCall, filter);
	    
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		// This is null only if onPause runs with no earlier onResume.
		if (receiverIncomingCall != null) {
			thisActivity.unregisterReceiver(receiverIncomingCall);
		}
	}
	
	//Execute task after service is bound
	protected void onStartAndApiAvailable() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Cancelled or failed child results are ignored.
		if (resultCode == RESULT_OK) {
			// A child reporting "incomingCall" makes this screen close as well. Results without
			// extras, such as the contact picker's, carry no action.
			if ("incomingCall".equals(data.getStringExtra("action"))) {				  
				MyLog.d("Gardanix", "In Gardanix activity incoming call");
				thisActivity.finish();
			}       
		}
		  
	}
}
