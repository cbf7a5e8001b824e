/*
 * Stand-in for the platform's SIP stack (android.net.sip), which android-all 15 lacks: only the
 * members the app calls. See SipManager.
 */
package android.net.sip;

public interface SipRegistrationListener {

    void onRegistering(String localProfileUri);

    void onRegistrationDone(String localProfileUri, long expiryTime);

    void onRegistrationFailed(String localProfileUri, int errorCode, String errorMessage);
}
