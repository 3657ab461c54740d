package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.GroupManager;

/**
 * 入群申请/审核信息
 */
public class SIXmppGroupJoinInfo {

	public String groupId;
	public String joiner;
	public String joinReason;
	// 验证消息的id与审核结果
	public String msgId;
	public String operateType;

	/**
	 * Passes this whole object to GroupManager and returns its int result unchanged.
	 */
	public int group_join() {
		return GroupManager.getInstance().group_join(this);
	}
}
