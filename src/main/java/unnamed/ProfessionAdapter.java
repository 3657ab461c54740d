package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

/**
 * 行业列表；选中行业后换为该行业的方向列表（showingDirections）
 */
public class ProfessionAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ProfessionData> items;
    public boolean showingDirections;

    public ProfessionAdapter(Context context, ArrayList<ProfessionData> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<ProfessionData> items, boolean showingDirections) {
        this.items = items;
        this.showingDirections = showingDirections;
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
        ProfessionData data = items.get(position);
        ((TextView) convertView).setText(showingDirections ? data.directionName : data.professionName);
        return convertView;
    }
}
