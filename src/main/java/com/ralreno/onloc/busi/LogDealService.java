package com.ralreno.onloc.busi;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.util.List;

import unnamed.AnalyticsAgent;
import unnamed.EventCallback;
import unnamed.LogModule;

/**
 * 按服务器提醒上传运行日志
 */
public class LogDealService {
    public Context context;

    public LogDealService(Context context) {
        this.context = context;
    }

    public void getLogFetchRecord() {
        AnalyticsAgent.reportRecord(context, LogModule.EXCEPTION, new EventCallback() {
            @Override
            public void afterUpload(int status, List<String> fileNames) {
                Log.debug("LogDealService", "log upload status " + status + " " + fileNames);
            }
        });
    }
}
