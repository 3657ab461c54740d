package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list whose rows are one text view of a framework row layout; subclasses fill the row.
 */
public abstract class ListTextAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public final int rowLayout;

    public ListTextAdapter(Context context, List<T> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    public abstract void bind(TextView row, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still dereference items and are reached
        // only for positions below the count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with parent for its layout params but not attached; the list adds it.
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        // The layout's root must be a TextView. Recycled rows mean bind must set everything it
        // changes.
        bind((TextView) convertView, items.get(position), position);
        return convertView;
    }
}
