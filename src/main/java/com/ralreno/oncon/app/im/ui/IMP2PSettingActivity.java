package com.ralreno.oncon.app.im.ui;

/**
 * 单聊设置：即只有一位成员的批量设置页面（"onconid" 为对方号码）
 */
public class IMP2PSettingActivity extends IMBatchSettingActivity {
}
