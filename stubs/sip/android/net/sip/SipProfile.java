/*
 * Stand-in for the platform's SIP stack (android.net.sip), which android-all 15 lacks: only the
 * members the app calls. See SipManager.
 */
package android.net.sip;

import java.text.ParseException;

/** A SIP account or peer: sip:user@domain, with a password and a display name. */
public class SipProfile {

    private String userName;
    private String domain;
    private String password;
    private String displayName;

    public String getUriString() {
        return "sip:" + userName + "@" + domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private final SipProfile profile = new SipProfile();

        public Builder(String userName, String domain) throws ParseException {
            // A null part throws ParseException here, where the platform builder throws
            // NullPointerException.
            if (userName == null || userName.isEmpty() || domain == null || domain.isEmpty()
                    || userName.contains("@") || domain.contains("@")) {
                throw new ParseException("Not a SIP address: " + userName + "@" + domain, 0);
            }
            profile.userName = userName;
            profile.domain = domain;
        }

        /** Parses sip:user@domain. */
        public Builder(String uriString) throws ParseException {
            this(part(uriString, 0), part(uriString, 1));
        }

        private static String part(String uriString, int index) throws ParseException {
            String address = uriString == null ? "" : uriString.replaceFirst("^sip:", "");
            String[] parts = address.split("@", -1);
            if (parts.length != 2) {
                throw new ParseException("Not a SIP address: " + uriString, 0);
            }
            return parts[index];
        }

        public Builder setPassword(String password) {
            profile.password = password;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            profile.displayName = displayName;
            return this;
        }

        public SipProfile build() {
            return profile;
        }
    }
}
