// Stand-in for linphone's CallLog: direction and both ends of a call.
package org.linphone.core;

public class CallLog {
    public Call.Dir dir;
    public Address fromAddress;
    public Address toAddress;

    public Call.Dir getDir() {
        return dir;
    }

    public Address getFromAddress() {
        return fromAddress;
    }

    public Address getToAddress() {
        return toAddress;
    }
}
