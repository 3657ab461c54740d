package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时上报位置和统计日志 (每 15 分钟, 间隔由 AnalyticsAgent 控制)
 */
public class CacheUploader {
    private static CacheUploader instance;

    public Timer timer;

    public static synchronized CacheUploader getInstance() {
        if (instance == null) {
            instance = new CacheUploader();
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer("cache-uploader", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AnalyticsAgent.reportLocRequest();
                AnalyticsAgent.uploadLogs();
            }
        }, 0, AnalyticsAgent.reportLocInterval);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
