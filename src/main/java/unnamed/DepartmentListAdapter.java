package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.DepartmentData;

import java.util.ArrayList;

/**
 * 部门列表：部门名和人数
 */
public class DepartmentListAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<DepartmentData> departments;

    public DepartmentListAdapter(Context context, ArrayList<DepartmentData> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the list's layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.department_list_adapter, parent, false);
        }
        DepartmentData dept = departments.get(position);
        ((TextView) convertView.findViewById(R.id.department_list_name)).setText(dept.deptname);
        // An empty or null count string falls back to directMemCount; either is shown in brackets,
        // for example "(12)".
        String count = TextUtils.isEmpty(dept.count) ? String.valueOf(dept.directMemCount) : dept.count;
        ((TextView) convertView.findViewById(R.id.department_list_count)).setText("(" + count + ")");
        return convertView;
    }
}
