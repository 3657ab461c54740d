package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;

/**
 * 选择企业：企业名称列表，当前企业打勾
 */
public class OrganizationAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CompanyData> companies;
    public int selectedPosition;

    public OrganizationAdapter(Context context, ArrayList<CompanyData> companies, int selectedPosition) {
        this.context = context;
        this.companies = companies;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView view = (CheckedTextView) convertView;
        view.setText(companies.get(position).enterName);
        view.setChecked(position == selectedPosition);
        return view;
    }
}
