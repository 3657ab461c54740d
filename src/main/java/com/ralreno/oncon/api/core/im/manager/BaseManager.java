package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;

import com.ralreno.oncon.api.core.im.network.NetInterface;

/**
 * IM各管理类的基类: 持有应用上下文与群服务接口
 */
public class BaseManager {

	public Context mContext;
	public NetInterface mNetInterface = new NetInterface();

	public void init(Context context) {
		// Keeps the application context, so a manager outlives any activity it was initialised
		// from.
		mContext = context.getApplicationContext();
	}
}
