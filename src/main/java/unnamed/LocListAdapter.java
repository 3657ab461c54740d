package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.ralreno.oncon.data.LocInfoData;

import java.util.ArrayList;

/**
 * 省/市/区名称列表
 */
public class LocListAdapter extends ListTextAdapter<LocInfoData> {

    public LocListAdapter(Context context, ArrayList<LocInfoData> items) {
        super(context, items, android.R.layout.simple_list_item_1);
    }

    public void setItems(ArrayList<LocInfoData> items) {
        // Swapping the list and notifying together keeps the count and the rows in step. Null
        // shows an empty list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void bind(TextView row, LocInfoData item, int position) {
        row.setText(item.locName);
    }
}
