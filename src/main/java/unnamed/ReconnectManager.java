/*
 * Schedules reconnects of the push service with a delay that grows with attemptCount and with
 * earlier delays. onConnected records the time and resets attemptCount. reconnect either submits a
 * job at once or schedules one after getReconnectDelay, and counts an attempt only when
 * service.a_16(1) is false.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class ReconnectManager {

    public static int maxReconnectDelay = 1000 * 60 * 5;
    public int currentDelay;
    public XMPushService service;
    public int attemptCount = 0;
    public long lastConnectTime;

    public ReconnectManager(XMPushService service) {
        this.service = service;
        currentDelay = 500;
        lastConnectTime = 0;
    }

    /**
     * After more than 8 attempts the delay is fixed at five minutes; 5 to 8 attempts give a random
     * 60 to 180 s, and 2 to 4 give 10 to 30 s. For 0 or 1 attempts, no previous connection gives
     * 0, and a connection at least five minutes old gives 0 and resets currentDelay to 1000.
     * Otherwise currentDelay is returned and multiplied by 1.5, for example 500, 750, 1125, and it
     * stops growing once it reaches maxReconnectDelay.
     */
    public final int getReconnectDelay() {
        int delay;
        if (attemptCount > 8) {
            delay = 1000 * 60 * 5;
        } else {
            double random = Math.random() * 2 + 1;
            if (attemptCount > 4) {
                delay = (int) (random * 60 * 1000);
            } else if (attemptCount > 1) {
                delay = (int) (random * 10 * 1000);
            } else if (lastConnectTime == 0) {
                delay = 0;
            } else if (System.currentTimeMillis() - lastConnectTime >= 5 * 60 * 1000) {
                currentDelay = 1000;
                delay = 0;
            } else if (currentDelay >= maxReconnectDelay) {
                delay = currentDelay;
            } else {
                delay = currentDelay;
                currentDelay *= 1.5;
            }
        }
        return delay;
    }

    public void onConnected() {
        lastConnectTime = System.currentTimeMillis();
        service.a(1);
        attemptCount = 0;
    }

    public void reconnect(boolean apply) {
        // Nothing is scheduled unless service.a_15() returns true.
        if (service.a_15()) {
            if (apply) {
                if (!service.a_16(1)) {
                    attemptCount++;
                }
                service.a(1);
                service.a(service.new d());
            } else {
                // A non-forced reconnect is skipped when service.a_16(1) is true.
                if (service.a_16(1)) {
                    return;
                }
                int delay = getReconnectDelay();
                if (!service.a_16(1)) {
                    attemptCount++;
                }
                ErrorReporter.info("schedule reconnect in " + delay + "ms");
                service.a(service.new d(), delay);
                // Hints appear only on the second attempt while on Wi-Fi and on the third attempt.
                if (attemptCount == 2 && NetworkMonitor.getInstance().isWifi())
                    ReconnectHelper.showWifiHint();
                if (attemptCount == 3)
                    ReconnectHelper.showFailureHint();
            }
        } else {
            ErrorReporter.warn("should not reconnect as no client or network.");
        }
    }
}
