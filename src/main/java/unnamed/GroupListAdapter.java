package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 群列表：群头像和群名；selectable 时每行可勾选，勾选变化通知 selectListener
 */
public class GroupListAdapter extends BaseAdapter {

    public interface OnSelectListener {
        void onSelect(int position, boolean isClick);
    }

    public final Context context;
    public ArrayList<SIXmppGroupInfo> groups;
    public boolean selectable;
    public OnSelectListener selectListener;
    public final HashSet<String> checked = new HashSet<String>();
    // 第二行显示群号
    public boolean showGroupId;

    public GroupListAdapter(Context context, ArrayList<SIXmppGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_list_adapter, parent, false);
        }
        final SIXmppGroupInfo group = groups.get(position);
        ((HeadImageView) convertView.findViewById(R.id.group_list_head)).setGroupHead(group.groupid, group.getAllMembers());
        ((TextView) convertView.findViewById(R.id.group_list_name)).setText(group.name);
        TextView sub = (TextView) convertView.findViewById(R.id.group_list_sub);
        sub.setVisibility(showGroupId ? View.VISIBLE : View.GONE);
        sub.setText(group.groupid);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.group_list_check);
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        check.setChecked(checked.contains(group.groupid));
        if (selectable) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean now = !checked.contains(group.groupid);
                    if (now) {
                        checked.add(group.groupid);
                    } else {
                        checked.remove(group.groupid);
                    }
                    check.setChecked(now);
                    if (selectListener != null) {
                        selectListener.onSelect(position, now);
                    }
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
