package com.ralreno.oncon.api.core.im.core;

/**
 * A static switch shared by the whole process, false by default.
 */
public class IMConfig {

	// 是否使用TLS连接IM服务器
	public static boolean USE_SSL = false;
}
