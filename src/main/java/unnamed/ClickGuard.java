package unnamed;

import android.os.SystemClock;

/**
 * 防止连续点击: 距上次点击不足间隔时视为重复点击
 */
public class ClickGuard {
    private static final long INTERVAL_MS = 800;
    /**
     * Starting one interval in the past means the first call is never a fast click.
     * elapsedRealtime is never negative, so now - (-800) is at least 800.
     */
    private static long lastClickTime = -INTERVAL_MS;

    /**
     * Every call records its time, blocked or not. Taps 500 ms apart therefore keep being blocked
     * until there is an 800 ms gap.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    /**
     * Shares the same timestamp as isFastDoubleClick and isBlocked, so a check through any of them
     * counts against all three.
     */
    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static boolean isBlocked() {
        return isFastDoubleClick();
    }
}
