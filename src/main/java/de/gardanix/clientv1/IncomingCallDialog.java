/*
 * Full-screen dialog for a ringing SIP call, showing the caller's picture and name from the
 * MainActivity that opens it, plus a waiting status. The finish button, or cancelling with back,
 * ends the call held by the activity's sipService. Answering asks sipService to take the call and
 * hides the answer button. Status text changes are posted through the activity's handler rather
 * than set directly.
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

public class IncomingCallDialog extends Dialog {
		
private MainActivity  mainActivity; //parent activity
private ImageView 	  contactIncomingImageView;
private TextView 	  incomingCallStatusTextView;
private Button        answerButton;

public IncomingCallDialog(Context context, int theme, String incomingDisplayName) {
		
		super(context, theme);
		
		// The context must be a MainActivity; its contact fields, handler and sipService are used
		// throughout.
		mainActivity = (MainActivity)context;
		
		getWindow().setFlags(
	    WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// These flags let the dialog show over the lock screen, wake the display and keep it on
		// while the dialog is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		// Being cancelable lets back close the dialog, which runs the cancel listener below and
		// ends the call.
		this.setCancelable(true);
		
		this.setContentView(R.layout.sip_incoming_call_dialog);
  
		contactIncomingImageView    	=  (ImageView)findViewById(R.id.contactIncomingImageView);
		contactIncomingImageView.setImageBitmap(mainActivity.contactBitmap);
		
		
		TextView phoneCallingTextView 	=  (TextView)findViewById(R.id.PhoneCallingTextView);
		String displayName = mainActivity.contactDisplayName;   
		// The contact name known to the activity is preferred; the passed-in name is used only
		// when it is null.
		if (displayName==null) {
			displayName = incomingDisplayName;	
		}
		phoneCallingTextView.setText(displayName);
		
		incomingCallStatusTextView 		=  (TextView)findViewById(R.id.statusTextView);
		final String status = mainActivity.getResources().getString(R.string.sip_waiting_for_answer);
		incomingCallupdateStatus(status);

		
		Button finnishButton = (Button)findViewById(R.id.finnishButton);
		finnishButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				MyLog.d("Gardanix", "close incoming call and dialog ");
				if (mainActivity.sipService.incomingCall!=null ) {
					MyLog.d("Gardanix", "end call 1");
					try {
						mainActivity.sipService.incomingCall.endCall();
					} catch (SipException e) {
						e.printStackTrace();
						MyLog.d("Gardanix", "end call 1 error");
					}
				}
				dismiss();
			}
		});
		
		answerButton = (Button)findViewById(R.id.answerButton);
		answerButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				MyLog.d("Gardanix", "answer button");
				// With no incoming call, answerIncomingCall is not tried and the dialog stays
				// open; if answering fails, the dialog closes. Either way the answer button is
				// hidden.
				if (mainActivity.sipService.incomingCall!=null &&
					!mainActivity.sipService.answerIncomingCall()) {
        			dismiss();
				}
				hideAnswerButton();
			}
		});		
		
		this.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
			public void onCancel(DialogInterface arg0)
	        {
				MyLog.d("Gardanix", "end dialog");
				if (mainActivity.sipService.incomingCall!=null ) {
					MyLog.d("Gardanix", "end call 2");
					try {
						mainActivity.sipService.incomingCall.endCall();
					} catch (SipException e) {
						e.printStackTrace();
						MyLog.d("Gardanix", "end call 2 error");
					}
				}
	        }
        });
}
 
public void incomingCallupdateStatus(final String status) {
	MyLog.d("Gardanix", "Update status a:"+status);
	if (incomingCallStatusTextView!=null) {
		// The status is shown wrapped in parentheses, as "(status)".
		mainActivity.mHandler.post(new Runnable() { public void run() {
			incomingCallStatusTextView.setText("("+status+")");
		}});
	}
}

public void hideAnswerButton() {
	answerButton.setVisibility(View.INVISIBLE);
}

}
