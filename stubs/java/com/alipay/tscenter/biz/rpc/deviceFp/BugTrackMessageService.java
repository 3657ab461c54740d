// Stand-in for Alipay security SDK's BugTrackMessageService: the RPC service that collects bug reports.
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String log);
}
