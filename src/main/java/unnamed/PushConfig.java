/*
 * Holds one push connection's settings: enabled flag, channel, topic, and a host that falls back
 * to a class-wide default chosen from the environment.
 */
package unnamed;

import java.util.Map;

public class PushConfig implements Cloneable {
    public static final String defaultHost;
    public static String overrideHost;
    public boolean enabled;
    public String host;
    public int channel;
    public String topic;

    static  {
        defaultHost = HostConstants.testHost;
    }

    public PushConfig(Map<String, Integer> conf, int channel, String topic, PushReceiver receiver) {
        // Starts from the PushSettings default; init then records only channel and topic.
        this.enabled = PushSettings.defaultEnabled;
        this.init(conf, channel, topic, receiver);
    }

    /**
     * Priority order: an override host set through setOverrideHost, then the sandbox host, then
     * defaultHost in the test environment, otherwise the production host.
     */
    public static final String getDefaultHost() {
        if (overrideHost != null) {
            return overrideHost;
        } else if (PushEnvironment.isSandbox()) {
            return "sandbox.xmpush.xiaomi.com";
        } else if (PushEnvironment.isTestEnv()) {
            return defaultHost;
        } else {
            return "app.chat.xiaomi.net";
        }
    }

    public static final void setOverrideHost(String host) {
        overrideHost = host;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public final void init(Map<String, Integer> conf, int channel, String topic, PushReceiver receiver) {
        this.channel = channel;
        this.topic = topic;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public byte[] getPayload() {
        throw null;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        // Resolved once and cached. After the first call, changes to overrideHost or the
        // environment no longer affect this instance unless setHost is called.
        if (this.host == null) {
            this.host = getDefaultHost();
        }

        return this.host;
    }

    
}
