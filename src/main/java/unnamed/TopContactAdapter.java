package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.oncon.data.TopContactData;

import java.util.ArrayList;

/**
 * 常用联系人：头像、姓名和号码
 */
public class TopContactAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<TopContactData> contacts;

    public TopContactAdapter(Context context, ArrayList<TopContactData> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Replaces the list reference without copying; null shows an empty list through getCount.
     */
    public void setData(ArrayList<TopContactData> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public TopContactData getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row building and recycling are shared with ContactSearchAdapter, so both lists look the
        // same.
        View row = ContactSearchAdapter.row(context, convertView);
        TopContactData contact = contacts.get(position);
        ContactSearchAdapter.bind(row, contact.contact_mobile, contact.contact_name, contact.contact_mobile);
        return row;
    }
}
