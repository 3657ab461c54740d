package com.ralreno.oncon.api.core.im.core;

import android.content.Context;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

/**
 * 登录/重连前准备IM的本地环境: 打开当前帐号的本地库(注销时已关闭)
 */
public class ThirdIMCore {

	/**
	 * Needs ConnectionManager's username already set. An empty username leaves the database as it
	 * was.
	 */
	public static void init(Context context) {
		IMDataDB.getInstance().open(context, ConnectionManager.getInstance().getUsername());
	}
}
