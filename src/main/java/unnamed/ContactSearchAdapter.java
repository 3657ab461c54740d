package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * 联系人搜索结果: 企业成员、好友、群和公众号; 行为头像、名称和号码
 */
public class ContactSearchAdapter extends BaseAdapter {
    public Context context;
    public List<?> results;

    public ContactSearchAdapter(Context context, List<?> results) {
        this.context = context;
        this.results = results;
    }

    /** 列表行: 头像 + 两行文字 (其他列表也用) */
    public static View row(Context context, View convertView) {
        // A recycled row is returned as is; bind relies on every row having exactly this child
        // layout.
        if (convertView != null) {
            return convertView;
        }
        // Sizes are dp scaled by density: at density 2.0 the padding is 20 px and the head 80 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) (40 * density);
        // Child 0 must stay the head view and child 1 the text column, because bind reads them by
        // index.
        row.addView(new HeadImageView(context), new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView title = new TextView(context);
        title.setTextSize(16);
        TextView subtitle = new TextView(context);
        subtitle.setTextSize(13);
        texts.addView(title);
        texts.addView(subtitle);
        row.addView(texts);
        return row;
    }

    /** head 为空时不显示头像 */
    public static void bind(View row, String head, String title, String subtitle) {
        HeadImageView headView = (HeadImageView) ((LinearLayout) row).getChildAt(0);
        // GONE collapses the head's space so the text column moves to the row start.
        headView.setVisibility(head == null ? View.GONE : View.VISIBLE);
        if (head != null) {
            headView.setMobile(head);
        }
        LinearLayout texts = (LinearLayout) ((LinearLayout) row).getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(title);
        ((TextView) texts.getChildAt(1)).setText(subtitle);
        // The second line is collapsed when null or empty, so the title alone sits in the vertical
        // centre.
        texts.getChildAt(1).setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still assume a non-null list.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(context, convertView);
        Object data = results.get(position);
        if (data instanceof MemberData) {
            MemberData m = (MemberData) data;
            // Members and friends use the mobile both as the head key and as the subtitle.
            bind(row, m.mobile, m.name, m.mobile);
        } else if (data instanceof FriendData) {
            FriendData f = (FriendData) data;
            bind(row, f.mobile, f.contactName, f.mobile);
        } else if (data instanceof SIXmppGroupInfo) {
            SIXmppGroupInfo g = (SIXmppGroupInfo) data;
            // Groups and public accounts pass their id as the head key and show no subtitle.
            bind(row, g.groupid, g.name, null);
        } else if (data instanceof PublicAccountData) {
            PublicAccountData p = (PublicAccountData) data;
            bind(row, p.id, p.name, null);
        } else {
            // Any other type shows its toString text with no head.
            bind(row, null, String.valueOf(data), null);
        }
        return row;
    }
}
