package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.oncon.data.PersonAppVersionData;

import java.util.List;

/**
 * 应用的版本记录: 版本号和时间, 下一行为更新内容
 */
public class AppVersionAdapter extends BaseAdapter {
    public Context context;
    public List<PersonAppVersionData> versions;

    public AppVersionAdapter(Context context, List<PersonAppVersionData> versions) {
        this.context = context;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        return versions == null ? 0 : versions.size();
    }

    @Override
    public PersonAppVersionData getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = ContactSearchAdapter.row(context, convertView);
        PersonAppVersionData v = versions.get(position);
        // Example: version "2.1" with no update_time shows "2.1  " with two trailing spaces, and
        // the update content goes on the next line.
        ContactSearchAdapter.bind(row, null, v.version + "  " + (v.update_time == null ? "" : v.update_time),
                v.update_content);
        return row;
    }
}
