package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邀请成员列表：每项为 {账号, 名称, 拼音, 首字母}，勾选的账号记入 selected
 */
public class MemberInviteAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String[]> members;
    public ArrayList<String> selected;

    public MemberInviteAdapter(Context context, ArrayList<String[]> members, ArrayList<String> selected) {
        this.context = context;
        this.members = members;
        this.selected = selected;
    }

    /**
     * First position of each initial letter in the current list.
     */
    public HashMap<String, Integer> getAlphaIndexer() {
        HashMap<String, Integer> indexer = new HashMap<String, Integer>();
        for (int i = members.size() - 1; i >= 0; i--) {
            indexer.put(members.get(i)[3], i);
        }
        return indexer;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        final CheckedTextView view = (CheckedTextView) convertView;
        final String account = members.get(position)[0];
        view.setText(members.get(position)[1]);
        view.setChecked(selected.contains(account));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(account)) {
                    selected.remove(account);
                } else {
                    selected.add(account);
                }
                view.setChecked(selected.contains(account));
            }
        });
        return view;
    }
}
