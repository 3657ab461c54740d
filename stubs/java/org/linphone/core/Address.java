// Stand-in for linphone's Address: a SIP address (sip:user@domain) split into its parts.
package org.linphone.core;

public class Address {
    public String uri;
    public String username;

    public Address(String uri) {
        this.uri = uri;
        String s = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = s.indexOf('@');
        username = at >= 0 ? s.substring(0, at) : s;
    }

    public String getUsername() {
        return username;
    }

    public String asStringUriOnly() {
        return uri;
    }
}
