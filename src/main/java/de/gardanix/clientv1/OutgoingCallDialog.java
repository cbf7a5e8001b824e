/*
 * Builds the outgoing call screen from state that MainActivity holds: the contact picture, the
 * contact name or else the keypad number, and the call in its sipService. The finish button and a
 * back press both end that call. Status text set through outgoingCallupdateStatus is posted to
 * MainActivity's handler, so call callbacks on other threads can update it.
 */
package de.gardanix.clientv1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.sip.SipException;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Full-screen outgoing SIP call dialog. The context must be MainActivity, because the call is
 * its sipService's outgoingCall.
 */
public class OutgoingCallDialog extends Dialog {

private MainActivity  mainActivity; //parent activity
private TextView 	  outgoingCallStatusTextView;

public OutgoingCallDialog(Context context, int theme) {

		super(context, theme);

		// Any other kind of context fails here with a ClassCastException.
		mainActivity = (MainActivity)context;

		getWindow().setFlags(
	    WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		// Being cancelable is what lets a back press reach the cancel listener below.
		this.setCancelable(true);

		this.setContentView(R.layout.sip_call_dialog);

		ImageView contactImageView = (ImageView)findViewById(R.id.contactImageView);
		contactImageView.setImageBitmap(mainActivity.contactBitmap);

		TextView phoneCallingTextView 	=  (TextView)findViewById(R.id.PhoneCallingTextView);
		// The contact's name when one was found, otherwise the dialled number.
		String displayName = mainActivity.contactDisplayName;
		if (displayName==null) {
			displayName = mainActivity.getPhoneText();
		}
		phoneCallingTextView.setText(displayName);

		outgoingCallStatusTextView 		=  (TextView)findViewById(R.id.statusTextView);
		outgoingCallupdateStatus(mainActivity.getResources().getString(R.string.sip_waiting_for_answer));

		Button finnishButton = (Button)findViewById(R.id.finnishButton);
		finnishButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				MyLog.d("Gardanix", "close outgoing call and dialog");
				endCall();
				// dismiss does not fire the cancel listener, so this path ends the call itself.
				dismiss();
			}
		});

		// Back press cancels the dialog and ends the call as well.
		this.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface arg0)
			{
				endCall();
			}
		});
}

private void endCall() {
	// With no outgoing call there is nothing to end. A SipException is only logged, and the dialog
	// still closes.
	if (mainActivity.sipService.outgoingCall!=null) {
		try {
			mainActivity.sipService.outgoingCall.endCall();
		} catch (SipException e) {
			e.printStackTrace();
			MyLog.d("Gardanix", "end outgoing call error");
		}
	}
}

/**
 * Posts to the main activity's handler so it can be called from a non-UI thread. The status is
 * shown in parentheses.
 */
public void outgoingCallupdateStatus(final String status) {
	MyLog.d("Gardanix", "Update outgoing status:"+status);
	// Updates made before the status view is found are dropped. The constructor finds the view
	// before its first update.
	if (outgoingCallStatusTextView!=null) {
		mainActivity.mHandler.post(new Runnable() { public void run() {
			outgoingCallStatusTextView.setText("("+status+")");
		}});
	}
}

}
