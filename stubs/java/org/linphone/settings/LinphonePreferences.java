// Stand-in for linphone's LinphonePreferences: the video call settings the app reads.
package org.linphone.settings;

public class LinphonePreferences {
    private static final LinphonePreferences instance = new LinphonePreferences();

    public boolean videoEnabled = true;
    public boolean autoAcceptVideo = false;

    public static LinphonePreferences instance() {
        return instance;
    }

    /**
     * These settings are fixed fields in this stub, where linphone reads them from the Core's
     * configuration.
     */
    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean shouldAutomaticallyAcceptVideoRequests() {
        return autoAcceptVideo;
    }
}
