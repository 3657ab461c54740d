package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员宫格。可管理时正常模式末尾加"add"(邀请)和群主可见的"remove"(删除)两格；
 * 编辑模式每个成员带删除标记，最后一格退出编辑
 */
public class GroupMemberAdapter extends BaseAdapter {
    public enum Mode {
        NORMAL, EDIT
    }

    public final Context context;
    public final ArrayList<String> items = new ArrayList<String>();
    public List<String> members = new ArrayList<String>();
    public List<String> owners = new ArrayList<String>();
    public GroupInfo groupInfo;
    public Mode mode = Mode.NORMAL;
    public boolean manageable;
    public int maxShowCount = Integer.MAX_VALUE;
    public GridView gridView;
    // items 中前 shownMembers 个是成员，其后是功能格
    public int shownMembers;

    public GroupMemberAdapter(Context context, List<String> members, List<String> owners) {
        this(context, members, owners, false);
    }

    public GroupMemberAdapter(Context context, List<String> members, List<String> owners, boolean manageable) {
        this.context = context;
        this.manageable = manageable;
        setMembers(members, owners);
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setManageable(boolean manageable) {
        this.manageable = manageable;
        rebuild();
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
        rebuild();
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        rebuild();
    }

    public void setData(List<String> members, List<String> owners) {
        setMembers(members, owners);
    }

    public void setMembers(List<String> members, List<String> owners) {
        this.members = members == null ? new ArrayList<String>() : members;
        this.owners = owners == null ? new ArrayList<String>() : owners;
        rebuild();
    }

    private void rebuild() {
        items.clear();
        for (int i = 0; i < members.size() && (mode == Mode.EDIT || i < maxShowCount); i++) {
            items.add(members.get(i));
        }
        shownMembers = items.size();
        if (mode == Mode.EDIT) {
            items.add("done");
        } else if (manageable) {
            items.add("add");
            if (owners.contains(AccountData.getInstance().getBindphonenumber())) {
                items.add("remove");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_member_adapter, parent, false);
        }
        HeadImageView head = (HeadImageView) convertView.findViewById(R.id.group_member_head);
        ImageView delete = (ImageView) convertView.findViewById(R.id.group_member_delete);
        TextView name = (TextView) convertView.findViewById(R.id.group_member_name);
        String item = items.get(position);
        if (position < shownMembers) {
            head.setMobile(item);
            name.setText(IMManager.getInstance().getContactManager().getDisplayName(item));
            delete.setVisibility(mode == Mode.EDIT ? View.VISIBLE : View.GONE);
        } else {
            head.setImageResource("remove".equals(item) ? android.R.drawable.ic_menu_delete
                    : "done".equals(item) ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_input_add);
            name.setText("");
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }
}
