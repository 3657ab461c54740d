package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台定时任务: 每分钟检查 IM 连接, 并确保 SIP 内核已创建
 */
public class BackgroundTaskScheduler {
    private static Timer timer;

    public static synchronized void startTimers() {
        // Starting twice is harmless; the one existing timer keeps running.
        if (timer != null) {
            return;
        }
        // A daemon timer never keeps the process alive. The first run is immediate, then every
        // 60000 ms.
        timer = new Timer("background-tasks", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ChatCleaner.getInstance().ensureConnection();
                CallManager.getInstance();
            }
        }, 0, 60 * 1000);
    }

    public static synchronized void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
