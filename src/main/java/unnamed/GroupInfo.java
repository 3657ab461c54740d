package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;

/**
 * 缓存在 IMManager 中的群信息
 */
public class GroupInfo extends SIXmppGroupInfo {
    // 入群权限：2 开放加入
    public int inRight;
    // 群状态，群状态变化时比较
    public int stateCode;

    public GroupInfo() {
    }

    public GroupInfo(SIXmppGroupInfo g) {
        groupid = g.groupid;
        name = g.name;
        save = g.save;
        push = g.push;
        tone = g.tone;
        top = g.top;
        creator = g.creator;
        size = g.size;
        roomtype = g.roomtype;
        count = g.count;
        sys_target = g.sys_target;
        geo = g.geo;
        place = g.place;
        wspace_url = g.wspace_url;
        mspace_url = g.mspace_url;
        wspaceUrl = g.wspaceUrl;
        mspaceUrl = g.mspaceUrl;
        dep_id = g.dep_id;
        editor = g.editor;
        biztype = g.biztype;
        bizcode = g.bizcode;
        introduct = g.introduct;
        thdappid = g.thdappid;
        groupImage = g.groupImage;
        owners = g.owners;
        members = g.members;
        ownersO = g.ownersO;
        membersO = g.membersO;
        enterCode = g.enterCode;
        category = g.category;
        thdroomid = g.thdroomid;
    }

    public String getGroupId() {
        return groupid;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String b() {
        return getDisplayName();
    }

    public boolean isOwner(String username) {
        return owners.contains(username);
    }

    // 群主或创建者
    public boolean isAdmin(String username) {
        return isOwner(username) || (username != null && username.equals(creator));
    }
}
