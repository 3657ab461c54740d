package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 群变更监听
 */
public interface SIXmppGroupManagerListener {

	/**
	 * Each callback identifies the affected group by groupid.
	 */
	public void updGroupName(String groupid, String groupname);

	public void updRoleType(String groupid, String username, SIXmppGroupInfo.RoleType roleType);

	public void leaveGroup(String groupid, String groupname);

	public void joinMember(String groupid, ArrayList<String> members);

	public void queryMember(String groupid);

	public void joinNewGroup(SIXmppGroupInfo group);

	public void removeMember(String groupid, String groupname);
}
