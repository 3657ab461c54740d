package com.ralreno.oncon.app.search;

import com.ralreno.oncon.app.im.ui.ContactSearchActivity;

/**
 * 首页搜索（AppConfig.SEARCH_MODE 为 1 时）：与联系人搜索同一界面
 */
public class MainSearchActivity extends ContactSearchActivity {
}
