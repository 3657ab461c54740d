// Stand-in for linphone's CallParams: the media settings of a call.
package org.linphone.core;

public class CallParams {
    public boolean video;
    public boolean lowBandwidth;

    public boolean videoEnabled() {
        return video;
    }

    public void enableVideo(boolean enabled) {
        video = enabled;
    }

    public boolean lowBandwidthEnabled() {
        return lowBandwidth;
    }
}
