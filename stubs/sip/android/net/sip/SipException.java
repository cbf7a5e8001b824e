/*
 * Stand-in for the platform's SIP stack (android.net.sip), which android-all 15 lacks: only the
 * members the app calls. See SipManager.
 */
package android.net.sip;

public class SipException extends Exception {

    public SipException(String message) {
        super(message);
    }
}
