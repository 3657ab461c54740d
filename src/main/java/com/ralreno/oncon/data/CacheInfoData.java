package com.ralreno.oncon.data;

/**
 * 缓存变化通知中的缓存项
 */
public class CacheInfoData {
}
