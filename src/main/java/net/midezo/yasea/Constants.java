package net.midezo.yasea;

public class Constants {
    public static final int SOCKET_TIMEOUT = 3000;  // socket 阻塞时间 ms
    public static final int PUBLISH_LOCK_WAIT_TIME = 5000;
    public static final int CONNECTING_LOCK_WAIT_TIME = 5000;
    public static int LOG_LIVE_LIB = 3;

    /**
     * LOG LIB 优先级
     * 取值在 -1 到 4 之间时打印 log
     */
    public static boolean canLog() {
        // Logging is on only while LOG_LIVE_LIB lies in -1..4 inclusive; the default 3 passes, 5
        // turns it off.
        return LOG_LIVE_LIB >= -1 && LOG_LIVE_LIB <= 4;
    }

}
