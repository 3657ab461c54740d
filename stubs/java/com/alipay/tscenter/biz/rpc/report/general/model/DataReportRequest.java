// Stand-in for Alipay security SDK's DataReportRequest: one device report.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
}
