package unnamed;

import android.content.Context;
import android.icu.text.Transliterator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 好友列表：按名字拼音首字母分段，每段第一行显示字母
 */
public class FriendListAdapter extends BaseAdapter {
    private static Transliterator toLatin;

    public final Context context;
    public ArrayList<FriendData> friends = new ArrayList<FriendData>();
    public final HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();

    public FriendListAdapter(Context context, ArrayList<FriendData> friends) {
        this.context = context;
        setData(friends);
    }

    public void setData(ArrayList<FriendData> friends) {
        this.friends = friends == null ? new ArrayList<FriendData>() : friends;
        notifyDataSetChanged();
    }

    /** 列表可能被界面直接改过，刷新时重算各字母段的起始位置 */
    @Override
    public void notifyDataSetChanged() {
        letterPositions.clear();
        for (int i = 0; i < this.friends.size(); i++) {
            String letter = letterOf(this.friends.get(i).contactName);
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }
        super.notifyDataSetChanged();
    }

    public HashMap<String, Integer> getLetterPositions() {
        return letterPositions;
    }

    public static String letterOf(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, 1);
        if (first.charAt(0) > 127) {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            first = toLatin.transliterate(first);
        }
        char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_adapter, parent, false);
        }
        FriendData friend = friends.get(position);
        String letter = letterOf(friend.contactName);
        TextView letterView = (TextView) convertView.findViewById(R.id.friend_list_letter);
        boolean first = position == 0 || !letter.equals(letterOf(friends.get(position - 1).contactName));
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
        letterView.setText(letter.toUpperCase(Locale.ROOT));
        ((HeadImageView) convertView.findViewById(R.id.friend_list_head)).setMobile(friend.mobile);
        ((TextView) convertView.findViewById(R.id.friend_list_name)).setText(
                TextUtils.isEmpty(friend.contactName) ? friend.mobile : friend.contactName);
        return convertView;
    }
}
