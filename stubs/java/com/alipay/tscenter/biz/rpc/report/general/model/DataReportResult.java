// Stand-in for Alipay security SDK's DataReportResult: the answer to a device report.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
}
