// Stand-in for linphone's CallActivityInterface: what the call core asks of the in-call screen.
package org.linphone.call;

public interface CallActivityInterface {
    void refreshInCallActions();

    void resetCallControlsHidingTimer();
}
