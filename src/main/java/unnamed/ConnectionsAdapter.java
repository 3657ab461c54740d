package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.oncon.data.ConnectionsInfo;

import java.util.List;

/**
 * 人脉列表: 姓名和工作信息 (level 为人脉度数)
 */
public class ConnectionsAdapter extends BaseAdapter {
    public Context context;
    public List<ConnectionsInfo> connections;
    public int level;

    public ConnectionsAdapter(Context context, List<ConnectionsInfo> connections, int level) {
        this.context = context;
        this.connections = connections;
        this.level = level;
    }

    public void setData(List<ConnectionsInfo> connections) {
        this.connections = connections;
    }

    @Override
    public int getCount() {
        return connections == null ? 0 : connections.size();
    }

    @Override
    public ConnectionsInfo getItem(int position) {
        // Assumes a non-null list, though getCount treats null as empty.
        return connections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = ContactSearchAdapter.row(context, convertView);
        ConnectionsInfo info = connections.get(position);
        // Rows show name and work info, with mobile bound for each row.
        ContactSearchAdapter.bind(row, info.mobile, info.name, info.workinfo);
        return row;
    }
}
