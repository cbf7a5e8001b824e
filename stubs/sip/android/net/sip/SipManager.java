/*
 * Stand-in for the platform's SIP stack (android.net.sip), which android-all 15 lacks, with only
 * the members the app calls. There is no network here: open() keeps the profile and its
 * incoming-call PendingIntent, registration succeeds at once and is reported to the listener,
 * makeAudioCall hands back a call that waits for its far side, and takeAudioCall takes the
 * caller from the sip: URI that the incoming-call intent carries as its "caller" extra. Tests play the far
 * side through a call's listener and by sending the kept PendingIntent.
 */
package android.net.sip;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class SipManager {

    /** Open local profiles by URI, with their incoming-call intents. */
    private final Map<String, PendingIntent> incomingCallIntents = new HashMap<String, PendingIntent>();
    private final Map<String, SipRegistrationListener> listeners = new HashMap<String, SipRegistrationListener>();

    private SipManager() {
    }

    public static SipManager newInstance(Context context) {
        return new SipManager();
    }

    public void open(SipProfile localProfile, PendingIntent incomingCallPendingIntent,
            SipRegistrationListener listener) throws SipException {
        incomingCallIntents.put(localProfile.getUriString(), incomingCallPendingIntent);
        if (listener != null) {
            setRegistrationListener(localProfile.getUriString(), listener);
        }
    }

    /** Registration needs no network here: an open profile is reported registered at once. */
    public void setRegistrationListener(String localProfileUri, SipRegistrationListener listener)
            throws SipException {
        if (!incomingCallIntents.containsKey(localProfileUri)) {
            throw new SipException("Profile not open: " + localProfileUri);
        }
        listeners.put(localProfileUri, listener);
        listener.onRegistering(localProfileUri);
        // The expiry reported is always one hour from now, and no server is contacted.
        listener.onRegistrationDone(localProfileUri, System.currentTimeMillis() + 3600 * 1000L);
    }

    public boolean isRegistered(String localProfileUri) throws SipException {
        return incomingCallIntents.containsKey(localProfileUri);
    }

    public void unregister(SipProfile localProfile, SipRegistrationListener listener) throws SipException {
        // Only forgets the listener: the profile stays open, isRegistered stays true and no
        // callback follows, while the platform manager sends an unregistration to the server.
        listeners.remove(localProfile.getUriString());
    }

    public void close(String localProfileUri) throws SipException {
        incomingCallIntents.remove(localProfileUri);
        listeners.remove(localProfileUri);
    }

    public SipAudioCall makeAudioCall(String localProfileUri, String peerProfileUri,
            SipAudioCall.Listener listener, int timeout) throws SipException {
        if (!incomingCallIntents.containsKey(localProfileUri)) {
            throw new SipException("Profile not open: " + localProfileUri);
        }
        try {
            // No request goes out and no listener callback follows, unlike the platform manager,
            // so the call stays idle until a test drives it.
            return new SipAudioCall(new SipProfile.Builder(peerProfileUri).build(), listener);
        } catch (ParseException e) {
            throw new SipException(e.getMessage());
        }
    }

    /** The caller's sip: URI is the intent's "caller" extra; its user part is the display name. */
    public SipAudioCall takeAudioCall(Intent incomingCallIntent, SipAudioCall.Listener listener)
            throws SipException {
        try {
            SipProfile.Builder builder = new SipProfile.Builder(incomingCallIntent.getStringExtra("caller"));
            SipProfile caller = builder.build();
            return new SipAudioCall(builder.setDisplayName(caller.getUserName()).build(), listener);
        } catch (ParseException e) {
            throw new SipException("Not an incoming call: " + incomingCallIntent);
        }
    }
}
