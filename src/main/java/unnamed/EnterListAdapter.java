package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;

import java.util.ArrayList;

/**
 * 企业广场列表：企业标志、名称、地址；showDistance 时另显示距离
 */
public class EnterListAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<EnterData> enters;
    public final boolean showDistance;

    public EnterListAdapter(Context context, ArrayList<EnterData> enters, boolean showDistance) {
        this.context = context;
        this.enters = enters;
        this.showDistance = showDistance;
    }

    /**
     * Replaces the list and redraws; null shows an empty list.
     */
    public void setData(ArrayList<EnterData> enters) {
        this.enters = enters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return enters == null ? 0 : enters.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws when no list is set; getCount reports 0 then, so the list view does not call it.
        return enters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every view below must be reset for each position.
            convertView = LayoutInflater.from(context).inflate(R.layout.enter_list_adapter, parent, false);
        }
        EnterData enter = enters.get(position);
        ImageView logo = (ImageView) convertView.findViewById(R.id.enter_list_logo);
        if (TextUtils.isEmpty(enter.enter_logo)) {
            // Clears the image so a recycled row does not show the previous logo.
            logo.setImageDrawable(null);
        } else {
            Glide.with(context).load(enter.enter_logo).into(logo);
        }
        ((TextView) convertView.findViewById(R.id.enter_list_name)).setText(
                TextUtils.isEmpty(enter.enter_simple_name) ? enter.enter_name : enter.enter_simple_name);
        ((TextView) convertView.findViewById(R.id.enter_list_address)).setText(enter.enter_address);
        TextView distance = (TextView) convertView.findViewById(R.id.enter_list_distance);
        // Hidden when distances are off or this entry has none.
        distance.setVisibility(showDistance && !TextUtils.isEmpty(enter.enter_location_distance) ? View.VISIBLE : View.GONE);
        // Text is set even when hidden, so a recycled row never keeps an old value.
        distance.setText(enter.enter_location_distance);
        return convertView;
    }
}
