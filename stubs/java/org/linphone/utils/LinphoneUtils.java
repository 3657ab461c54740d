// Stand-in for linphone's LinphoneUtils: call state tests and the back-key-goes-home helper.
package org.linphone.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinphoneUtils {

    public static boolean isCallRunning(Call call) {
        Call.State state = call.getState();
        return state == Call.State.StreamsRunning || state == Call.State.UpdatedByRemote;
    }

    public static boolean isCallEstablished(Call call) {
        Call.State state = call.getState();
        return isCallRunning(call) || state == Call.State.Paused || state == Call.State.PausedByRemote
                || state == Call.State.Pausing;
    }

    public static List<Call> getCallsInState(Core core, Collection<Call.State> states) {
        List<Call> found = new ArrayList<>();
        for (Call call : core.getCalls()) {
            if (states.contains(call.getState())) {
                found.add(call);
            }
        }
        return found;
    }

    /** The back key sends the user to the home screen and leaves the call running. */
    public static boolean onKeyBackGoHome(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        return true;
    }
}
