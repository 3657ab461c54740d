package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分享方式：图标和名称
 */
public class ShareItemAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<String> names;
    public final List<Integer> icons;

    /**
     * Both lists are read at the same index, so icons must be at least as long as names; getCount
     * follows names.
     */
    public ShareItemAdapter(Activity activity, List<String> names, List<Integer> icons) {
        this.activity = activity;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a TextView built below.
        TextView item = (TextView) convertView;
        if (item == null) {
            // This is 12 dp in pixels, e.g. 24 px at density 2.0, used for both padding and the
            // icon gap.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            item = new TextView(activity);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            item.setCompoundDrawablePadding(pad);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        item.setText(names.get(position));
        // The icon is a drawable resource id placed on the left; 0 leaves the other sides empty.
        item.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        return item;
    }
}
