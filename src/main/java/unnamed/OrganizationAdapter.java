package unnamed;

import android.content.Context;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;

/**
 * 选择企业：企业名称列表，当前企业打勾
 */
public class OrganizationAdapter extends ListTextAdapter<CompanyData> {

    /**
     * Index of the checked row; -1 or out of range checks none.
     */
    public int selectedPosition;

    public OrganizationAdapter(Context context, ArrayList<CompanyData> companies, int selectedPosition) {
        super(context, companies, android.R.layout.simple_list_item_single_choice);
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so the old check is cleared.
        notifyDataSetChanged();
    }

    @Override
    public void bind(TextView row, CompanyData item, int position) {
        // The cast relies on simple_list_item_single_choice being a CheckedTextView.
        row.setText(item.enterName);
        ((CheckedTextView) row).setChecked(position == selectedPosition);
    }
}
