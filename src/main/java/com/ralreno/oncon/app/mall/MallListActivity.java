package com.ralreno.oncon.app.mall;

import com.ralreno.oncon.activity.appcenter.WebAppActivity;

/**
 * 公众号菜单打开的商城：即以商城应用id（"appid"）打开的应用中心网页应用
 */
public class MallListActivity extends WebAppActivity {
}
