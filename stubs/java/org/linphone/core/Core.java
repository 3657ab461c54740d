// Stand-in for linphone's Core: the SIP engine is absent; this keeps the calls, listeners and media switches and reports state changes.
package org.linphone.core;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class Core {
    public final List<Call> calls = new ArrayList<>();
    public final List<CoreListenerStub> listeners = new ArrayList<>();
    public Call currentCall;
    public boolean mic = true;
    public int deviceRotation;

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public boolean micEnabled() {
        return mic;
    }

    public void enableMic(boolean enabled) {
        mic = enabled;
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    /** Camera id in use, as android.hardware.Camera numbers them. */
    public String getVideoDevice() {
        return "0";
    }

    public boolean isInConference() {
        // Always false in this stub, which holds no conference; linphone's Core gives true while
        // the local user is in one.
        return false;
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    public void updateCall(Call call, CallParams params) {
        if (params != null) {
            call.currentParams = params;
        }
    }

    public void acceptCallUpdate(Call call, CallParams params) {
        updateCall(call, params);
        changeState(call, Call.State.StreamsRunning, "Call update accepted");
    }

    public void pauseCall(Call call) {
        changeState(call, Call.State.Paused, "Call paused");
    }

    public void resumeCall(Call call) {
        changeState(call, Call.State.StreamsRunning, "Call resumed");
    }

    /** Ends the current call, or every call when none is current (no conference here). */
    public void terminateCurrentCallOrConferenceOrAll() {
        for (Call call : currentCall != null ? new Call[]{currentCall} : getCalls()) {
            changeState(call, Call.State.End, "Call terminated");
            changeState(call, Call.State.Released, "Call released");
        }
    }

    /** Sets a call's state and tells the listeners, as the engine does. */
    public void changeState(Call call, Call.State state, String message) {
        call.state = state;
        if (state == Call.State.StreamsRunning && call.runningSince == 0) {
            call.runningSince = SystemClock.elapsedRealtime();
        }
        if (state == Call.State.Released) {
            calls.remove(call);
            if (currentCall == call) {
                currentCall = null;
            }
        }
        for (CoreListenerStub listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }
}
