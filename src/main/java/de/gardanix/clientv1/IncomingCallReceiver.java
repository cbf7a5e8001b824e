/*
 * Forwards every broadcast it receives to the SipService given at construction, after logging it,
 * and keeps no other state.
 */
package de.gardanix.clientv1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SIP stack's incoming-call broadcast for the SipService that registered it and
 * hands the call to that service.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

	private final SipService sipService;

	public IncomingCallReceiver(SipService sipService) {
		this.sipService = sipService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d("SipClient", "Incoming call broadcast");
		sipService.incomingCall(intent);
	}
}
