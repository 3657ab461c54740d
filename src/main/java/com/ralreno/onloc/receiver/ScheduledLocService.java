package com.ralreno.onloc.receiver;

/**
 * 定时位置上报：只上报一次，不再定闹钟。
 */
public class ScheduledLocService extends OnLocService {
    @Override
    public void onCreate() {
        super.onCreate();
        repeat = false;
    }
}
