// Stand-in for linphone's CoreListenerStub: the Core events the app listens to, empty by default.
package org.linphone.core;

public class CoreListenerStub {
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }
}
