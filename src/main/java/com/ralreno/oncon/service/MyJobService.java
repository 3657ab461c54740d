package com.ralreno.oncon.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import unnamed.AppSessionManager;

/**
 * 定时作业：刷新IM连接、启动定位服务；API 24 起作业只跑一次，所以在这里重新调度。
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The work runs off the main thread; returning true keeps the job open until jobFinished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppSessionManager.refreshImConnection();
                AppSessionManager.startLocationService(MyJobService.this);
                // false: a finished run is not retried.
                jobFinished(params, false);
                if (Build.VERSION.SDK_INT >= 24) {
                    // On API 24 and above the next run is scheduled only after this one finishes.
                    AppSessionManager.scheduleSyncJob(MyJobService.this);
                }
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A stopped job is not rescheduled.
        return false;
    }
}
