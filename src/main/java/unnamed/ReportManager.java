/*
 * Sends bug logs and data reports through remote service proxies built in the constructor against
 * the given gateway. getInstance keeps the first instance, so later context and gateway arguments
 * are ignored. sendBugTrack calls the log service synchronously and reads the "success" flag from
 * its JSON reply. report runs a ReportTask on a new thread, then polls the static lastResult until
 * it becomes non-null or about 300 seconds pass.
 */
package unnamed;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportManager implements ReportApi {
    /**
     * A single static slot shared by the polling loop in report and the static accessors, so it
     * holds only one pending result at a time.
     */
    public static DataReportResult             lastResult         = null;
    public static ReportManager                instance           = null;

    public com.alipay.android.phone.mrpc.core.w rpcFactory       = null;
    public BugTrackMessageService              bugTrackService    = null;
    public DataReportService                   dataReportService = null;

    public ReportManager(Context context, String gateway) {
        com.alipay.android.phone.mrpc.core.aa config = new com.alipay.android.phone.mrpc.core.aa();
        config.a(gateway);

        this.rpcFactory = new com.alipay.android.phone.mrpc.core.h(context);

        this.bugTrackService = this.rpcFactory.a(BugTrackMessageService.class, config);

        this.dataReportService = this.rpcFactory.a(DataReportService.class, config);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ReportManager getInstance(Context context, String gateway) {
        if (instance == null) {
            instance = new ReportManager(context, gateway);
        }
        return instance;
    }

    /* (non-Javadoc)
     * @see unnamed.ReportApi#sendBugTrack(java.lang.String)
     */
    @Override
    public final boolean sendBugTrack(String bugInfo) throws JSONException {
        // A blank bugInfo returns false without calling the service.
        if (ReportUtil.isBlank(bugInfo)) {
            return false;
        }

        boolean sendResult = false;
        String reportResult = null;
        if (this.bugTrackService != null) {
            try {
                reportResult = this.bugTrackService.logCollect(ReportUtil.buildLogRequest(bugInfo));
            } catch (Throwable e) {
                reportResult = null;
            }

            if (!ReportUtil.isBlank(reportResult)) {
                JSONObject resultJson = new JSONObject(reportResult);
                // JSONObject.get throws JSONException when "success" is missing, and the cast
                // throws ClassCastException for a non-boolean value; both reach the caller.
                sendResult = (Boolean) resultJson.get("success");
            }
        }
        return sendResult;
    }

    // 300s
    private final static int SEND_REQUEST_TIME_OUT      = 300 * 1000;

    // 异步task睡眠时间--监听结果
    private final static int SEND_REQUEST_SLEEP_TIME    = 50;

    /**
     * 300 000 ms / 50 ms = 6000 polling rounds.
     */
    private final static int LISTENER_DRL_RESULT_SIZE   = SEND_REQUEST_TIME_OUT
                                                        / SEND_REQUEST_SLEEP_TIME;

    /* (non-Javadoc)
     * @see unnamed.ReportApi#report(com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest)
     */
    @Override
    public final DataReportResult report(DataReportRequest request) throws InterruptedException {
        if (this.dataReportService != null) {
            // Cleared before the task starts so that a result left by an earlier call is not
            // returned for this one.
            lastResult = null;

            // 异步调用
            new Thread(new ReportTask(this, request)).start();

            // 等待异步结果
            int counter = 0;
            // The counter runs from 0 to 6000 inclusive, so the loop sleeps up to 6001 × 50 ms,
            // about 300 s; on timeout, or with no service, null is returned.
            while ((lastResult == null) && (counter <= LISTENER_DRL_RESULT_SIZE)) {
                Thread.sleep(SEND_REQUEST_SLEEP_TIME);
                counter++;
            }
        }
        return lastResult;
    }

    public static DataReportService getDataReportService(ReportManager manager) {
        return manager.dataReportService;
    }

    public static DataReportResult getLastResult() {
        return lastResult;
    }

    /**
     * Returns the stored value so that a caller can store and use it in one expression.
     */
    public static DataReportResult setLastResult(DataReportResult lastResult) {
        ReportManager.lastResult = lastResult;
        return lastResult;
    }

}
