// Stand-in for Alipay security SDK's DataReportService: the RPC service that takes device reports.
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DataReportService {
    DataReportResult reportData(DataReportRequest request);
}
