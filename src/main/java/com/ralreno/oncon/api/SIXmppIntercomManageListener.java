package com.ralreno.oncon.api;

import java.util.List;

/**
 * 对讲管理监听
 */
public interface SIXmppIntercomManageListener {

	public void updIntercomMems(SIXmppThreadInfo thread);

	/**
	 * Used while the member count is above zero. destoryIntercom is used once it reaches zero.
	 */
	public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message);

	public void initIntercom(List<SIXmppThreadInfo> allThreadInfo);

	public void destoryIntercom(SIXmppThreadInfo thread);
}
