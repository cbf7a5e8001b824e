/*
 * Wraps one server call. The constructor checks and sets the activity's busy flag, then starts an
 * AsyncTask whose constructor shows a modal wait dialog. The task calls the bound service's
 * gardaNixApi on a worker thread and turns login and server exceptions into marker strings. Back
 * on the UI thread it clears the busy flag, toasts known failure markers, dismisses the dialog and
 * passes the raw result, markers included, to the callback.
 */
package de.gardanix.clientv1;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Map;

/**
 * Runs one API call in the background per activity. While the activity's
 * isProcessingServerGardanix flag is set, a new request starts nothing and its callback never
 * runs.
 */
public class GardaNixApiRequest {
	
	private String action;
	private GardaNixApiResponse response;
	private Map<String, String> parameters;
	private static boolean isProcessing = false;
	public GardanixActivity gardanixActivity;
	public ProgressDialog waitDialog;
		
	public GardaNixApiRequest(String action, Map<String, String> parameters, GardanixActivity activity, GardaNixApiResponse response) {
		this.action = action;
		this.response = response;
		this.parameters = parameters;
		gardanixActivity = activity;
		
		if(!gardanixActivity.isProcessingServerGardanix) {
			gardanixActivity.isProcessingServerGardanix = true;
			// AsyncTask must be created and executed on the UI thread, and the task's constructor
			// also opens the ProgressDialog there.
			new RequestTask().execute(parameters);
		}
	}	

	public class RequestTask extends AsyncTask<Map<String, String>, Integer, String> {
		
		
    	public RequestTask() {
    		isProcessing = true;
    		waitDialog = ProgressDialog.show(gardanixActivity, gardanixActivity.getResources().getString(R.string.loading), gardanixActivity.getResources().getString(R.string.please_wait), true);
    	}
    	  
    	protected String doInBackground(Map<String, String>...inParam) {									        	
	    	String resultado = null;
	    	try{
		    	// This needs gardanixClientService to be set, which happens when the activity's
		    	// service connection is established.
		    	resultado = gardanixActivity.gardanixClientService.gardaNixApi(action, inParam[0]);
	    	} catch (GardanixClientService.GardanixLoginException e) {												
	    		MyLog.d("Gardanix", "GardanixLoginException");	
	    		resultado = "GardanixLoginException";
	    	} catch (GardanixClientService.GardanixServerException e) {					
	    		MyLog.d("Gardanix", "GardanixServerException ");
	    		resultado = "GardanixServerException";
	    	}        	
        	return resultado;
    		
    		
    	}
    	  
    	protected void onProgressUpdate(Integer... progress) {			
    		
    	}
    	  
    	protected void onPostExecute(String result) {
        	
    		// The flag is cleared before the callback runs, so the callback can start a follow-up
    		// request.
    		gardanixActivity.isProcessingServerGardanix = false;
    		
    		if (result.equals("GardanixLoginException")) {
    			Toast.makeText(gardanixActivity, R.string.login_error, Toast.LENGTH_LONG).show();        			
			} else if (result.equals("GardanixServerException")) {
				Toast.makeText(gardanixActivity, R.string.gardanix_error, Toast.LENGTH_LONG).show();
			} else if (result.equals("form_error")) {
				Toast.makeText(gardanixActivity, R.string.unknown_error, Toast.LENGTH_LONG).show();		
			} else if (result.equals("unknown_error")) {
				Toast.makeText(gardanixActivity, R.string.unknown_error, Toast.LENGTH_LONG).show();		
			}
        	
        	if (waitDialog != null) {
        		waitDialog.dismiss();
        	}
        	
        	isProcessing = false;
        	
        	// This runs for every outcome, so callbacks receive marker strings such as
        	// "GardanixServerException" as well as server JSON.
        	response.onResult(result);
    	}    	  
	}	
	
}
