// Stand-in for linphone's Call: one SIP call as the SIP engine stand-in keeps it (state, direction, addresses, media settings).
package org.linphone.core;

import android.os.SystemClock;

public class Call {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        StreamsRunning, Pausing, Paused, PausedByRemote, UpdatedByRemote, Error, End, Released
    }

    public enum Dir {
        Outgoing, Incoming
    }

    public State state = State.Idle;
    public CallLog callLog = new CallLog();
    public Address remoteAddress;
    public CallParams params = new CallParams();
    public CallParams currentParams = new CallParams();
    public CallParams remoteParams = new CallParams();
    public boolean camera = true;
    public long runningSince;

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return callLog.dir;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getParams() {
        return params;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public boolean cameraEnabled() {
        return camera;
    }

    public void enableCamera(boolean enabled) {
        camera = enabled;
    }

    /** Seconds since the media streams started, 0 before. */
    public int getDuration() {
        return runningSince == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - runningSince) / 1000);
    }

    /** No audio device here: silence, in dB. */
    public float getRecordVolume() {
        return -100f;
    }
}
