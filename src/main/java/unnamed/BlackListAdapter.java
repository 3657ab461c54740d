package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 黑名单: 名称和号码
 */
public class BlackListAdapter extends BaseAdapter {
    public Context context;
    public List<String> numbers;

    public BlackListAdapter(Context context, List<String> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index it directly.
        return numbers == null ? 0 : numbers.size();
    }

    @Override
    public String getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout and binding come from ContactSearchAdapter. The name is looked up from
        // the contact manager on every bind.
        View row = ContactSearchAdapter.row(context, convertView);
        String number = numbers.get(position);
        ContactSearchAdapter.bind(row, number, IMManager.getInstance().getContactManager().getDisplayName(number), number);
        return row;
    }
}
