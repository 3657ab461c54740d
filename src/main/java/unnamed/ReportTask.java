package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

/**
 * Sends one device report and leaves the reply in ReportManager's last result, where report()
 * waits for it.
 */
public class ReportTask implements Runnable {

    public final ReportManager manager;
    public final DataReportRequest request;

    public ReportTask(ReportManager manager, DataReportRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Any failure, errors included, is only logged. The last result is then not updated
            // and keeps its earlier value.
            ReportManager.setLastResult(ReportManager.getDataReportService(manager).reportData(request));
        } catch (Throwable e) {
            com.ralreno.core.util.Log.error(e);
        }
    }
}
