/*
 * Manages group chats for the IM client across three stores: the XMPP multi-user chat objects
 * cached in SIChatManager, the group rows in IMDataDB, and the server's group records reached
 * through NetInterface. Most operations call the server first. Only when it reports success (0,
 * "0" or STATUS.SUCCESS) do they update the local database and then tell registered
 * SIXmppGroupManagerListener objects through the static notify methods. initGroupInfosFromServer
 * reconciles the local list with the server's list, and synGroups runs it on a background thread.
 * Both methods lock the single instance returned by getInstance.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.network.NetInterface;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

import unnamed.GroupChatException;
import unnamed.ApiResult;
import unnamed.JidUtil;
import unnamed.NetworkUtil;
import unnamed.ResourcepartUtil;

/**
 * Obtain this class through getInstance rather than constructing it. The synchronized sync methods
 * below lock this instance, so they only serialize callers that share it.
 */
public class GroupManager extends BaseManager {

    public static GroupManager instance;

    /**
     * Double-checked locking on obj. The unlocked check skips the lock once instance exists. The
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Used only as the lock in getInstance. Because it is static final, it is set during class
     * initialization, so it exists before the first getInstance call even though it is declared
     * after it.
     */
    public static final Object obj = new Object();

    /**
     * 创建群
     *
     * @param groupInfo
     * @return MultiUserChat对象
     */
    public MultiUserChat createGroupChat(SIXmppGroupInfo groupInfo) {
        // Without a network this returns null at once, touching neither the cache nor the server.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return null;
        }

        // If SIChatManager already returns a MultiUserChat for this id, that object is returned as
        // is, and the room is neither created nor reconfigured.
        MultiUserChat muc = SIChatManager.getInstance().createGroupChat(
                groupInfo.groupid);
        if (muc != null) {
        } else {

            // Creation needs both id and name to be non-null. Otherwise muc stays null and null is
            // returned.
            if (groupInfo.groupid != null && groupInfo.name != null) {
                try {
                    muc = SIChatManager.getInstance().getGroupChatWithAdd(
                            groupInfo.groupid);
                    // This overwrites the caller's name with a fixed room name. The same text is
                    // then used as the creation nickname, the roomname answer and the subject, and
                    // it is what group_insertGroup stores later.
                    groupInfo.name = "圈子";
                    // In XMPP multi-user chat, a newly created room stays locked until its owner
                    // submits a configuration. That is why the form steps below must follow create
                    // before the join.
                    muc.create(ResourcepartUtil.toResourcepart(groupInfo.name));

                    Form form = muc.getConfigurationForm();

                    // Each non-hidden field with a variable first takes its server default. The
                    // explicit answers after the loop then override selected fields; doing them in
                    // the other order would let the defaults replace those answers.
                    Form submitForm = form.createAnswerForm();
                    for (FormField field : form.getFields()) {

                        if (!FormField.Type.hidden.equals(field.getType()) && field.getVariable() != null) {
                            // Sets the default value as the answer
                            submitForm.setDefaultAnswer(field.getVariable());
                        }
                    }
                    // Room options: a fixed room name, a persistent room that outlives its last
                    // occupant, invitations open to any occupant, logging turned off, and the
                    // registration field set to true.
                    submitForm.setAnswer("muc#roomconfig_roomname", "圈子");
                    // 设置room为持久化
                    submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                    // 任何人都可以邀请
                    submitForm.setAnswer("muc#roomconfig_allowinvites", true);
                    submitForm.setAnswer("muc#roomconfig_enablelogging", false);
                    submitForm.setAnswer("x-muc#roomconfig_registration", true);

                    // Sends the answers. A failure here jumps to the outer catches, so the room is
                    // neither stored nor cached and null is returned.
                    muc.sendConfigurationForm(submitForm);

                    // muc 加群
                    try {
                        // Joining and setting the subject are best effort. Each failure is only
                        // logged, and creation still counts as a success.
                        muc.join(ResourcepartUtil.toResourcepart(ConnectionManager.getInstance().getIMNameInGroup()));
                    } catch (Exception e) {
                        Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    }

                    // muc 修改标题
                    try {
                        muc.changeSubject("圈子");
                    } catch (Exception e) {
                        Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    }

                    // The group is stored and the MultiUserChat cached under groupid only after
                    // configuration has succeeded.
                    IMDataDB.getInstance().group_insertGroup(groupInfo);

                    // add to cache
                    SIChatManager.getInstance().putGroupChat(groupInfo.groupid,
                            muc);

                } catch (XMPPException e) {
                    Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    muc = null;
                } catch (SmackException.NotConnectedException e) {
                    // Connection-level failures (not connected, no response) also report status 1
                    // to ConnectionManager, while the other failures are only logged. Every catch
                    // sets muc to null, so the caller sees null for any failure.
                    ConnectionManager.getInstance().notifyStatusChanged(1);
                    Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    muc = null;
                } catch (SmackException.NoResponseException e) {
                    ConnectionManager.getInstance().notifyStatusChanged(1);
                    Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    muc = null;
                } catch (SmackException e) {
                    Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    muc = null;
                } catch (InterruptedException e) {
                    Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    muc = null;
                } catch (GroupChatException e) {
                    Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    muc = null;
                }
            }
        }
        return muc;
    }

    /**
     * 初始化群的MultiUserChat对象
     *
     * @param item
     */
    public void initMUC(SIXmppGroupInfo item) {

        // Looks up the cached room first. Only when getGroupChat returns null does it call
        // getGroupChatWithAdd and tell listeners joinNewGroup, so a group that is already cached
        // gets no notification. The object returned by getGroupChatWithAdd is not used further
        // here.
        MultiUserChat multiUserChat = SIChatManager.getInstance()
                .getGroupChat(item.groupid);

        if (multiUserChat == null) {
            multiUserChat = SIChatManager.getInstance().getGroupChatWithAdd(
                    item.groupid);

            notifyJoinNewGroup(item);
        }

    }

    public boolean groupRejoin(MultiUserChat muc) {
        return true;
    }

    /**
     * 修改群名称
     *
     * @param groupInfo
     * @return
     */
    public boolean changeGroupSubject(SIXmppGroupInfo groupInfo) {
        // The method needs both a network and a live XMPP connection; if either is missing it
        // returns false at once.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return false;
        }
        if (!ConnectionManager.getInstance().isConnected()) {
            return false;
        }

        String groupid = groupInfo.groupid;
        String subject = groupInfo.name;

        // TextUtils.isEmpty covers both null and empty, so either one in id or name returns false.
        if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(subject)) {
            return false;
        }

        MultiUserChat muc = SIChatManager.getInstance().getGroupChat(groupid);

        // A group with no cached MultiUserChat is rejected, even though the rename itself goes
        // over NetInterface rather than XMPP.
        if (muc == null) {
            return false;
        }

        // A return of 0 from group_update means success, and only then are listeners told the new
        // name. This method does not change the local database row.
        if (new NetInterface().group_update(groupInfo) == 0) {
            notifyUpdGroupName(groupInfo.groupid, groupInfo.name);

            return true;
        }

        return false;
    }

    /**
     * 添加单人
     *
     * @param groupid
     * @param id_in_group
     * @return
     */
    public ApiResult inviteGroupMember(String groupid, String id_in_group) {
        // members and roles are parallel lists: roles entry i is the role for members entry i, so
        // the single id is paired with "member".
        ArrayList<String> members = new ArrayList<String>();
        members.add(id_in_group);

        ArrayList<String> roles = new ArrayList<String>();
        roles.add("member");

        // The current user is sent as the operator making the addition. The ApiResult is returned
        // unchanged; nothing is stored locally and no listener is told.
        ApiResult apiResult = mNetInterface.chatroom_member_add(
                groupid, ConnectionManager.getInstance().getUsername(), members,
                roles);

        return apiResult;
    }

    /**
     * 添加多人
     *
     * @param groupid
     * @param members
     * @return
     */
    public ApiResult inviteGroupMembers(String groupid,
                                        ArrayList<String> members) {
        // Adding one "member" per id keeps both lists the same length; for example, three ids
        // yield [member, member, member]. An empty list sends two empty lists.
        ArrayList<String> roles = new ArrayList<String>();

        for (int i = 0; i < members.size(); i++) {
            roles.add("member");
        }

        ApiResult apiResult = mNetInterface.chatroom_member_add(
                groupid, ConnectionManager.getInstance().getUsername(), members,
                roles);

        return apiResult;
    }

    /**
     * 说明:群搜索
     *
     * @return
     */
    public List<SIXmppGroupInfo> group_search(String group_name, int start,
                                              int page_size) {
        // The paging values are passed through unchanged along with the current username, and the
        // results are not stored locally.
        List<SIXmppGroupInfo> list = mNetInterface.group_search(group_name, start,
                page_size, ConnectionManager.getInstance().getUsername());
        return list;
    }

    public String group_add(SIXmppGroupInfo groupInfo) {
        // groupid stays at its initial value if the server call throws. A null or empty id from
        // the server skips every local step and is returned as is.
        String groupid = "";
        try {
            groupid = mNetInterface.group_add(groupInfo, mContext.getPackageName(),
                    ConnectionManager.getInstance().getUsername());

            if (TextUtils.isEmpty(groupid)) {
            } else {
                // 将返回的groupid加入
                groupInfo.groupid = groupid;

                // The creator is recorded as owner before the row is written, so the stored group
                // starts out with its owner. initMUC then caches a room for the id and sends
                // joinNewGroup.
                groupInfo.addOwner(groupInfo.creator);

                IMDataDB.getInstance().group_insertGroup(groupInfo);

                initMUC(groupInfo);
                groupRejoin(SIChatManager.getInstance().getGroupChat(groupid));
            }
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }

        return groupid;
    }

    /**
     * 说明: 群编辑
     *
     * @param groupInfo
     * @return
     */
    public int group_edit(SIXmppGroupInfo groupInfo) {
        // This is a server edit only: the code is returned, and neither the database nor the
        // listeners are touched.
        int result = mNetInterface.group_edit(groupInfo);
        return result;
    }

    /**
     * 说明:群申请加入
     *
     * @param groupJoinInfo
     * @return
     */
    public int group_join(SIXmppGroupJoinInfo groupJoinInfo) {
        // Sends a join request and returns the server's code; nothing local changes.
        return mNetInterface.group_join(groupJoinInfo);
    }

    /**
     * 说明:群审核
     *
     * @param groupJoinInfo
     * @return
     */
    public int group_audit(SIXmppGroupJoinInfo groupJoinInfo) {
        int result = mNetInterface.group_audit(groupJoinInfo);

        // On success (0), the verification message in thread "901" that matches msgId is marked as
        // handled by appending a marker. For example, the text "apply" with operateType 1 becomes
        // "apply|||operateType=1" and is written back to the same thread.
        if (result == 0) {
            // 群验证消息更新为被处理
            SIXmppMessage xmppMessage = IMDataDB.getInstance()
                    .queryMessageOfThreadById("901",
                            groupJoinInfo.msgId);
            xmppMessage.textContent = xmppMessage.textContent + "|||operateType="
                    + groupJoinInfo.operateType;

            IMDataDB.getInstance().updateMessage(
                    "901", xmppMessage);
        }

        return result;
    }

    /**
     * 说明:查询群成员并保存到本地
     *
     * @param groupId
     */
    public void chatroom_members_query(String groupId) {
        // The query fills a fresh SIXmppGroupInfo. Any status other than FAILED counts as usable,
        // so the filled item is stored with group_insertGroup and listeners get queryMember for
        // the id.
        SIXmppGroupInfo item = new SIXmppGroupInfo();
        NetInterface.STATUS status = new NetInterface().chatroom_members_query(
                groupId, item);
        if (status == NetInterface.STATUS.FAILED) {
            return;
        }

        IMDataDB.getInstance().group_insertGroup(item);

        notifyQueryMember(groupId);
    }

    /**
     * This static version builds its own NetInterface and calls chatroom_members_query2 with the
     * extra arguments 0, 4 and "0". On any status but FAILED it stores the result and notifies
     * like the method above.
     */
    public static void chatroom_members_query2(String groupId) {
        SIXmppGroupInfo item = new SIXmppGroupInfo();
        NetInterface.STATUS status = new NetInterface().chatroom_members_query2(
                groupId, item, 0, 4, "0");
        if (status == NetInterface.STATUS.FAILED) {
            return;
        }

        IMDataDB.getInstance().group_insertGroup(item);

        notifyQueryMember(groupId);
    }

    /**
     * Fills the caller's item in place, so the caller sees the queried data afterwards. It uses
     * item.groupid for both the query and the notification, and passes 0, 0 and "0" as the extra
     * arguments.
     */
    public static void chatroom_members_query2(SIXmppGroupInfo item) {
        NetInterface.STATUS status = new NetInterface().chatroom_members_query2(
                item.groupid, item, 0, 0, "0");
        if (status == NetInterface.STATUS.FAILED) {
            return;
        }

        IMDataDB.getInstance().group_insertGroup(item);

        notifyQueryMember(item.groupid);
    }

    /*
     * 说明:查询群成员角色名片
     */
    public String check_chatroom_role(String group_id, String username) {
        // Returns the server's answer for that user in that group without caching it.
        return mNetInterface.check_chatroom_role(group_id, username);
    }

    /**
     * 说明:剔除群成员(剔除多个成员)
     *
     * @param roomJid
     * @param kickJids
     * @return
     */
    public boolean kickMember(String roomJid, List<String> kickJids) {
        // The current user is sent as the one doing the removal, and the result is true only on
        // STATUS.SUCCESS. Local group data is left as is and no listener is told.
        NetInterface.STATUS status = mNetInterface.chatroom_leave(roomJid,
                ConnectionManager.getInstance().getUsername(), kickJids);

        return (status == NetInterface.STATUS.SUCCESS);
    }

    /**
     * 说明:剔除群成员(剔除一个成员)
     *
     * @param roomJid
     * @param kickJid
     * @return
     */
    public boolean kickMember(String roomJid, String kickJid) {
        // The single-target form of the method above, with the same success rule.
        NetInterface.STATUS status = mNetInterface.chatroom_leave(roomJid,
                ConnectionManager.getInstance().getUsername(), kickJid);

        return (status == NetInterface.STATUS.SUCCESS);
    }

    /**
     * 说明:退群
     *
     * @param roomId
     * @param subject
     * @return
     */
    public boolean leaveGroup(String roomId, String subject) {
        // Leaving is sent as a removal in which the current user is both operator and target. On
        // success, listeners get leaveGroup with the caller's subject; the database row is not
        // deleted here.
        NetInterface.STATUS status = mNetInterface.chatroom_leave(roomId,
                ConnectionManager.getInstance().getUsername(),
                ConnectionManager.getInstance().getUsername());

        if (status == NetInterface.STATUS.SUCCESS) {
            notifyLeaveGroup(roomId, subject);

            return true;
        }

        return false;
    }

    /**
     * 说明:销毁群
     *
     * @param roomId
     * @param subject
     * @return
     */
    public boolean destroyGroup(String roomId, String subject) {
        try {
            // A cached MultiUserChat is required; without one, the method returns false and leaves
            // the database alone. The XMPP destroy runs before the local delete, so if it throws,
            // the row stays and false is returned.
            MultiUserChat muc = SIChatManager.getInstance().getGroupChat(roomId);
            if (muc != null) {
                muc.destroy("", JidUtil.toJid(""));

                IMDataDB.getInstance().group_deleteGroup(roomId);

                notifyLeaveGroup(roomId, subject);

                return true;
            }
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
        return false;
    }

    public boolean destroyGroup2(String roomId) {
        try {
            // The XMPP destroy is tried only for a cached room, and any failure in it is ignored.
            // The local cleanup below therefore runs whether or not the room was destroyed.
            MultiUserChat muc = SIChatManager.getInstance().getGroupChat(roomId);
            if (muc != null) {
                muc.destroy("", JidUtil.toJid(""));
            }
        } catch (Exception e) {
        }

        try {
            String subject = "";
            // The name is read before the delete, because the row is gone afterwards. If no group
            // is stored, listeners get an empty name. The method returns true unless the database
            // work throws.
            SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(
                    roomId);

            if (groupInfo != null) {
                subject = groupInfo.name;
            }

            IMDataDB.getInstance().group_deleteGroup(roomId);

            notifyLeaveGroup(roomId, subject);

            return true;
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 说明: 角色设置
     */
    public int m1_chatroom_role_set(String group_id, String know, String role) {
        // The current user is sent as the operator, and know is the member whose role changes.
        String im_name = ConnectionManager.getInstance().getUsername();

        int result = new NetInterface().m1_chatroom_role_set(group_id, im_name,
                know, role);

        // On success (0), the local lists follow the new role. "owner" and "member" are matched
        // ignoring case, so "Owner" calls setOwner. Any other role leaves the database as is, and
        // the code is still returned.
        if (result == 0) {
            // 更新本地db
            if ("owner".equalsIgnoreCase(role)) {
                setOwner(group_id, know);
            } else if ("member".equalsIgnoreCase(role)) {
                setMember(group_id, know);
            }
        }

        return result;
    }

    /**
     * 说明:群成员权限变更-设置为owner
     *
     * @param group_id
     * @param targetId
     */
    public void setOwner(String group_id, String targetId) {
        // Adds targetId to owners and removes it from members, each step only when needed, so
        // repeating the call adds no duplicates. The row is then rewritten. Listeners get
        // updRoleType even when the group is not in the database.
        try {
            SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(
                    group_id);
            if (groupInfo != null) {

                if (!groupInfo.owners.contains(targetId)) {
                    groupInfo.addOwner(targetId);
                }

                if (groupInfo.members.contains(targetId)) {
                    groupInfo.removeMemberOnly(targetId);
                }

                IMDataDB.getInstance().group_insertGroup(groupInfo);
            }
            notifyUpdRoleType(group_id, targetId, SIXmppGroupInfo.RoleType.TYPE_OWNER);
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 说明:群成员权限变更-设置为member
     *
     * @param group_id
     * @param targetId
     */
    public void setMember(String group_id, String targetId) {
        // The mirror of setOwner: targetId leaves owners, joins members only if absent, the row is
        // rewritten, and listeners are told TYPE_MEMBER.
        try {
            SIXmppGroupInfo groupInfo = IMDataDB.getInstance().getGroupById(
                    group_id);
            if (groupInfo != null) {

                if (groupInfo.owners.contains(targetId)) {
                    groupInfo.removeOwner(targetId);
                }

                if (!groupInfo.members.contains(targetId)) {
                    groupInfo.addMemberOnly(targetId);
                }

                IMDataDB.getInstance().group_insertGroup(groupInfo);

            }
            notifyUpdRoleType(group_id, targetId, SIXmppGroupInfo.RoleType.TYPE_MEMBER);
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 说明:一键解散
     *
     * @param roomId
     * @param subject
     * @return
     */
    public boolean onekey_destroyGroup(String roomId, String subject) {

        try {
            // 提交销毁到服务器
            String result = mNetInterface.m1_chatroom_dissolution(roomId,
                    subject);
            if ("0".equals(result) == false) {
                return false;
            }

            IMDataDB.getInstance().group_deleteGroup(roomId);

            notifyLeaveGroup(roomId, subject);

            return true;
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * The number of extra attempts initGroupInfosFromServer allows after a failed first-time
     * server query.
     */
    public static final int RETRY_TIMES = 3;
    /**
     * Counts those extra attempts. It is kept on the instance so the recursive calls share it. It
     * goes back to 0 after a success or once the attempts run out.
     */
    public int initGroupInfosFromServerTimes = 0;

    /**
     * 从服务器初始化群列表
     */
    public synchronized void initGroupInfosFromServer(boolean isFirstTime) {

        try {
            NetInterface netInterface = new NetInterface();
            ArrayList<SIXmppGroupInfo> serverGroupList = new ArrayList<SIXmppGroupInfo>();
            IMDataDB db = IMDataDB.getInstance();

            // Local groups are loaded and their rooms registered before the server is asked, so
            // cached rooms exist even when the query fails. A null list from the database is
            // treated as empty.
            ArrayList<SIXmppGroupInfo> localGroupList = db
                    .group_queryAll();
            if (localGroupList == null) {
                localGroupList = new ArrayList<SIXmppGroupInfo>();
            }

            for (SIXmppGroupInfo groupInfo : localGroupList) {
                initMUC(groupInfo);
            }

            // Fills serverGroupList with the groups the server lists for the current user.
            NetInterface.STATUS status = netInterface.chatroom_query(
                    ConnectionManager.getInstance().getUsername(),
                    serverGroupList);

            if (status != NetInterface.STATUS.SUCCESS) {

                // Retries happen only on a first-time sync. Each failure sleeps 5 seconds, then
                // recurses while the counter is below RETRY_TIMES. Failures at counts 0, 1 and 2
                // recurse, and the failure at count 3 resets the counter, giving four queries and
                // four sleeps in all. The recursion re-enters this synchronized method on the same
                // thread, which Java monitors allow, while other callers wait.
                if (isFirstTime) {
                    Thread.sleep(5000);
                    if (initGroupInfosFromServerTimes < RETRY_TIMES) {

                        initGroupInfosFromServerTimes++;

                        initGroupInfosFromServer(isFirstTime);
                    } else {
                        initGroupInfosFromServerTimes = 0;
                    }
                }

                // Without isFirstTime, as in the call from synGroups, a failed query simply
                // returns.
                return;
            }

            // A successful query resets the counter so that a later first-time sync gets its full
            // set of retries.
            initGroupInfosFromServerTimes = 0;

            // 本地群列表记录为空
            if (localGroupList.size() == 0 && serverGroupList.size() > 0) {
                // With nothing stored locally, the server list is inserted in bulk and each room
                // registered; a failing initMUC is logged without stopping the others. If both
                // lists are empty, the loops below do nothing.
                db.insertGroups(serverGroupList);
                for (final SIXmppGroupInfo groupInfo : serverGroupList) {
                    try {
                        initMUC(groupInfo);
                    } catch (Exception e) {
                        Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    }
                }
                return;
            }

            // 本地群列表记录已经存在,通过比对去清理无用群信息
            // 去除本地有而服务器没有的
            for (SIXmppGroupInfo localGroupInfo : localGroupList) {
                // Local groups whose id is absent from the server list are deleted, and listeners
                // get leaveGroup. Matching by groupid uses a nested scan, so for example 3 local
                // and 5 server groups take at most 15 comparisons.
                boolean exist = false;
                for (SIXmppGroupInfo serverGroupInfo : serverGroupList) {
                    if (localGroupInfo.groupid
                            .equals(serverGroupInfo.groupid)) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    db.group_deleteGroup(localGroupInfo.groupid);
                    notifyLeaveGroup(localGroupInfo.groupid,
                            localGroupInfo.name);
                }
            }

            // 同步服务器有而本地没有的
            for (SIXmppGroupInfo serverGroupInfo : serverGroupList) {

                boolean exist = false;
                for (SIXmppGroupInfo localGroupInfo : localGroupList) {
                    if (localGroupInfo.groupid
                            .equals(serverGroupInfo.groupid)) {
                        exist = true;

                        // For a group present on both sides, five fields are compared. If all of
                        // them match, only the name is synced (with a joinNewGroup notification)
                        // or, when the name is unchanged, the roomtype. So when both name and
                        // roomtype differ, only the name is updated in this pass.
                        if (serverGroupInfo.thdappid
                                .equals(localGroupInfo.thdappid)
                                && serverGroupInfo.thdroomid
                                .equals(localGroupInfo.thdroomid)
                                && serverGroupInfo.mspace_url
                                .equals(localGroupInfo.mspace_url)
                                && serverGroupInfo.mspaceUrl
                                .equals(localGroupInfo.mspaceUrl)
                                && serverGroupInfo.enterCode
                                .equals(localGroupInfo.enterCode)) {

                            if (!serverGroupInfo.name
                                    .equals(localGroupInfo.name)) {
                                localGroupInfo.name = serverGroupInfo.name;
                                db.insertOrUpdateGroupBaseInfo(localGroupInfo);
                                notifyJoinNewGroup(localGroupInfo);
                            } else if (!serverGroupInfo.roomtype
                                    .equals(localGroupInfo.roomtype)) {
                                localGroupInfo.roomtype = serverGroupInfo.roomtype;
                                db.insertOrUpdateGroupBaseInfo(localGroupInfo);
                            }
                        } else {
                            // When any compared field differs, every base field is copied from the
                            // server, including dep_id and the wspace fields that are not
                            // compared. The row is then rewritten and listeners are notified.
                            localGroupInfo.thdappid = serverGroupInfo.thdappid;
                            localGroupInfo.thdroomid = serverGroupInfo.thdroomid;
                            localGroupInfo.dep_id = serverGroupInfo.dep_id;
                            localGroupInfo.wspace_url = serverGroupInfo.wspace_url;
                            localGroupInfo.mspace_url = serverGroupInfo.mspace_url;
                            localGroupInfo.wspaceUrl = serverGroupInfo.wspaceUrl;
                            localGroupInfo.mspaceUrl = serverGroupInfo.mspaceUrl;
                            localGroupInfo.name = serverGroupInfo.name;
                            localGroupInfo.roomtype = serverGroupInfo.roomtype;
                            localGroupInfo.enterCode = serverGroupInfo.enterCode;
                            db.insertOrUpdateGroupBaseInfo(localGroupInfo);
                            notifyJoinNewGroup(localGroupInfo);
                        }

                        // Group ids match at most once, so the inner scan stops at the first hit.
                        break;
                    }
                }

                if (!exist) {

                    try {
                        // A group found only on the server gets a new local row built from its
                        // base fields; member and owner lists are not copied here. initMUC then
                        // registers its room and notifies listeners. Each new group has its own
                        // try, so one failure does not stop the rest.
                        SIXmppGroupInfo item = new SIXmppGroupInfo();
                        item.groupid = serverGroupInfo.groupid;
                        item.thdappid = serverGroupInfo.thdappid;
                        item.thdroomid = serverGroupInfo.thdroomid;
                        item.dep_id = serverGroupInfo.dep_id;
                        item.wspace_url = serverGroupInfo.wspace_url;
                        item.mspace_url = serverGroupInfo.mspace_url;
                        item.wspaceUrl = serverGroupInfo.wspaceUrl;
                        item.mspaceUrl = serverGroupInfo.mspaceUrl;
                        item.name = serverGroupInfo.name;
                        item.roomtype = serverGroupInfo.roomtype;
                        item.enterCode = serverGroupInfo.enterCode;

                        db.insertOrUpdateGroupBaseInfo(item);

                        initMUC(item);
                    } catch (Exception e) {
                        Log.a(Constants.LOG_TAG, e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure ends the sync with a log entry, and groups already processed keep
            // their changes.
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Holds the latest background sync thread so synGroups can tell whether one is still running.
     */
    public Thread initThread = null;

    /**
     * 从服务器初始化群列表
     */
    public synchronized void synGroups() {
        try {
            // A new thread starts only when none exists yet or the previous one has finished;
            // while a sync thread is running, further calls do nothing. The thread runs
            // initGroupInfosFromServer(false), so a failed query there is not retried. Because
            // that method locks this same instance, the thread waits while another caller holds
            // the lock.
            if (initThread == null
                    || initThread.getState() == Thread.State.TERMINATED) {
                initThread = new Thread() {
                    @Override
                    public void run() {
                        initGroupInfosFromServer(false);
                    }
                };

                initThread.start();
            } else if (initThread.isAlive() == false) {
                initThread.start();
            }
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 变更群名称
     *
     * @param group
     * @param subject
     */
    public void updateSubject(String group, String subject) {
        try {
            // For an unknown group, a minimal row with only the id and name is inserted and
            // listeners get joinNewGroup. For a known group, the name is written only if it
            // differs, followed by updGroupName. A null subject for a stored group throws on
            // equals, and the catch logs it.
            SIXmppGroupInfo item = IMDataDB.getInstance().getGroupById(
                    group);

            if (item == null) {
                item = new SIXmppGroupInfo();
                item.groupid = group;
                item.name = subject;

                IMDataDB.getInstance().group_insertGroup(item);

                notifyJoinNewGroup(item);
            } else if (!subject.equals(item.name)) {

                IMDataDB.getInstance().group_setNickname(group, subject);

                notifyUpdGroupName(group, subject);
            }
        } catch (Exception e) {
            Log.a(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    public static void notifyUpdRoleType(String groupId, String name, SIXmppGroupInfo.RoleType roleType) {
        // The listener list is copied before the loop, so a listener that registers or removes
        // listeners during its callback does not alter the list being walked. Null entries are
        // skipped. An exception from one listener ends the loop, so listeners after it are not
        // called.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();

        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.updRoleType(groupId, name, roleType);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public static void notifyUpdGroupName(String groupId, String groupName) {
        // Same copy-then-call pattern as notifyUpdRoleType, delivering updGroupName.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();

        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.updGroupName(groupId, groupName);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public static void notifyLeaveGroup(String groupId, String groupName) {
        // Same pattern, delivering leaveGroup. Every path in this class that drops a group locally
        // or leaves one on the server uses it.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();

        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.leaveGroup(groupId, groupName);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public static void notifyJoinMember(String groupId,
                                        ArrayList<String> ims) {
        // Same pattern, delivering joinMember with the list of ids as given.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();
        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.joinMember(groupId, ims);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyQueryMember(String groupId) {
        // Same pattern, delivering queryMember after the member queries above have stored their
        // results.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();
        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.queryMember(groupId);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyJoinNewGroup(SIXmppGroupInfo groupInfo) {
        // Same pattern, delivering joinNewGroup. It is called both for newly registered rooms and
        // for stored groups whose details changed during sync.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();
        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.joinNewGroup(groupInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void notifyRemoveMember(String groupId, String groupName) {
        // Same pattern, delivering removeMember with the group id and name.
        ArrayList<SIXmppGroupManagerListener> list = ListenerManager
                .getInstance().getGroupManagerListener();

        if (list != null) {

            try {
                ArrayList<SIXmppGroupManagerListener> tempList = new ArrayList<SIXmppGroupManagerListener>();
                tempList.addAll(list);
                for (SIXmppGroupManagerListener l : tempList) {
                    if (l != null) {
                        l.removeMember(groupId, groupName);
                    }
                }
            } catch (Exception e) {
            }
        }

    }
}
