package com.ralreno.oncon.api.core.util.fastdfs;

import android.content.Context;

/**
 * 按网络类型创建文件服务客户端
 */
public class FastdfsFactory {

	public enum NetworkType {
		HTTP
	}

	public static Fastdfs create(Context context, NetworkType type) {
		// Always returns an HTTP client; context and type are not consulted.
		return new FastdfsHttp();
	}
}
