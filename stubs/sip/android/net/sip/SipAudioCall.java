/*
 * Stand-in for the platform's SIP stack (android.net.sip), which android-all 15 lacks: only the
 * members the app calls. See SipManager.
 */
package android.net.sip;

/**
 * One SIP call. What the app does to it is reported to its listener (answerCall: established,
 * endCall: ended); what the far side does is played through that listener by the caller.
 */
public class SipAudioCall {

    private final SipProfile peerProfile;
    private final Listener listener;
    private boolean inCall;
    private boolean closed;
    private boolean muted;

    SipAudioCall(SipProfile peerProfile, Listener listener) {
        this.peerProfile = peerProfile;
        this.listener = listener;
    }

    public static class Listener {
        public void onReadyToCall(SipAudioCall call) {
            onChanged(call);
        }

        public void onCalling(SipAudioCall call) {
            onChanged(call);
        }

        public void onRinging(SipAudioCall call, SipProfile caller) {
            onChanged(call);
        }

        public void onRingingBack(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallEstablished(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallEnded(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallBusy(SipAudioCall call) {
            onChanged(call);
        }

        public void onCallHeld(SipAudioCall call) {
            onChanged(call);
        }

        public void onError(SipAudioCall call, int errorCode, String errorMessage) {
        }

        public void onChanged(SipAudioCall call) {
        }
    }

    public SipProfile getPeerProfile() {
        return peerProfile;
    }

    /**
     * Tells the listener onCallEstablished at once, on the calling thread, whereas the platform
     * call reports it later from its SIP session.
     */
    public void answerCall(int timeout) throws SipException {
        if (closed || inCall) {
            throw new SipException("The call can't be answered");
        }
        inCall = true;
        if (listener != null) {
            listener.onCallEstablished(this);
        }
    }

    public void endCall() throws SipException {
        if (closed) {
            throw new SipException("The call is closed");
        }
        inCall = false;
        closed = true;
        if (listener != null) {
            listener.onCallEnded(this);
        }
    }

    /** Releases the call without telling the listener. */
    public void close() {
        inCall = false;
        closed = true;
    }

    /** There is no audio device here. */
    public void startAudio() {
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Only flips the flag, whereas the platform call also mutes its audio group.
     */
    public void toggleMute() {
        muted = !muted;
    }

    /** There is no audio device here. */
    public void setSpeakerMode(boolean speakerMode) {
    }
}
