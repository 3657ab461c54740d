package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.oncon.data.ConfEnterData;

import java.util.List;

/**
 * 我的会议/直播列表: 名称和起止时间
 */
public class ConfEnterAdapter extends BaseAdapter {
    public Context context;
    public CallLauncher launcher;
    public List<ConfEnterData> confList;

    public ConfEnterAdapter(Context context, CallLauncher launcher, List<ConfEnterData> confList) {
        this.context = context;
        this.launcher = launcher;
        this.confList = confList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView assume a non-null list.
        return confList == null ? 0 : confList.size();
    }

    @Override
    public ConfEnterData getItem(int position) {
        return confList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = ContactSearchAdapter.row(context, convertView);
        ConfEnterData conf = confList.get(position);
        // Prefers confName and falls back to name when confName is null or empty.
        String name = conf.confName != null && !conf.confName.isEmpty() ? conf.confName : conf.name;
        // With start "10:00" and end "11:00" this gives "10:00 - 11:00". Without an end it gives
        // "10:00"; without a start, " - 11:00".
        String time = (conf.startTime == null ? "" : conf.startTime) + (conf.endTime == null ? "" : " - " + conf.endTime);
        // The null first argument binds no mobile for conference rows.
        ContactSearchAdapter.bind(row, null, name, time);
        return row;
    }
}
