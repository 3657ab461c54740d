package com.ralreno.oncon.app.live.activity;

/**
 * 直播回放（"liveData"，有录制地址时播放录制）
 */
public class LivePlaybackActivity extends LiveViewerActivity {
}
