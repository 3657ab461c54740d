package unnamed;

/**
 * 统计的后台线程：每隔 uploadLogInterval 上传日志并上报位置请求，直到被要求停止
 */
public class WorkerThread extends Thread {
    public volatile boolean stopRequested = false;

    public WorkerThread() {
        super("analytics-worker");
        // Daemon, so this thread does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!stopRequested) {
            AnalyticsAgent.uploadLogs();
            AnalyticsAgent.reportLocRequest();
            try {
                Thread.sleep(AnalyticsAgent.uploadLogInterval);
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once. stopRequested is checked only once per pass.
                return;
            }
        }
    }
}
