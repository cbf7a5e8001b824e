/*
 * Stand-in for the platform's SIP stack (android.net.sip), which android-all 15 lacks: only the
 * members the app calls. See SipManager.
 */
package android.net.sip;

public class SipErrorCode {

    /** The server answered the call with an error. */
    public static final int SERVER_ERROR = -2;
}
