package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * 上报接口：错误日志与设备数据
 */
public interface ReportApi {

    boolean sendBugTrack(String bugInfo) throws JSONException;

    /**
     * This declares InterruptedException, so callers must handle an interrupted wait.
     */
    DataReportResult report(DataReportRequest request) throws InterruptedException;
}
