package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

/**
 * 行业列表；选中行业后换为该行业的方向列表（showingDirections）
 */
public class ProfessionAdapter extends ListTextAdapter<ProfessionData> {

    public boolean showingDirections;

    public ProfessionAdapter(Context context, ArrayList<ProfessionData> items) {
        super(context, items, android.R.layout.simple_list_item_1);
    }

    public void setData(ArrayList<ProfessionData> items, boolean showingDirections) {
        // The list and the field that rows show are replaced together, so rows never mix names.
        // Call this on the UI thread, because it notifies the list view.
        this.items = items;
        this.showingDirections = showingDirections;
        notifyDataSetChanged();
    }

    @Override
    public void bind(TextView row, ProfessionData item, int position) {
        // Direction rows show directionName and industry rows show professionName.
        row.setText(showingDirections ? item.directionName : item.professionName);
    }
}
