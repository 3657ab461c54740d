package com.ralreno.oncon.app.live.activity;

/**
 * 非群成员通过分享观看直播（"liveData"）
 */
public class LiveShareViewerActivity extends LiveViewerActivity {
}
