package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.util.ArrayList;

/**
 * 可作个人会议号的群：群名和群号
 */
public class GroupIdAdapter extends GroupListAdapter {

    public GroupIdAdapter(Context context) {
        super(context, new ArrayList<SIXmppGroupInfo>());
        showGroupId = true;
    }

    public void setData(ArrayList<SIXmppGroupInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
}
