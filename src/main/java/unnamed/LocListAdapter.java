package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.LocInfoData;

import java.util.ArrayList;

/**
 * 省/市/区名称列表
 */
public class LocListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<LocInfoData> items;

    public LocListAdapter(Context context, ArrayList<LocInfoData> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<LocInfoData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).locName);
        return convertView;
    }
}
