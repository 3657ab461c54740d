package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SMSInviteActivity;

import java.util.List;

/**
 * 联系人详情的号码列表：点号码拨打，可显示“短信邀请”
 */
public class MemberListAdapter extends BaseAdapter {

    public Context context;
    public List<String> mobiles;
    public String name;
    public boolean showInvite;

    public MemberListAdapter(Context context, List<String> mobiles, String name) {
        this.context = context;
        this.mobiles = mobiles;
        this.name = name;
    }

    /**
     * Redraws the rows so the invite links appear or hide at once.
     */
    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mobiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Built in code: child 0 is the number, child 1 the invite link. Recycled rows are read
        // back by that order.
        if (convertView == null) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView mobileView = new TextView(context);
            mobileView.setTextColor(Color.BLACK);
            // Width 0 with weight 1 lets the number fill the remaining width, which pushes the
            // invite link to the right end.
            row.addView(mobileView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView inviteView = new TextView(context);
            inviteView.setText(R.string.sms_invite_title);
            inviteView.setTextColor(Color.BLUE);
            row.addView(inviteView);
        } else {
            row = (LinearLayout) convertView;
        }
        final String mobile = mobiles.get(position);
        ((TextView) row.getChildAt(0)).setText(mobile);
        View inviteView = row.getChildAt(1);
        // GONE rather than INVISIBLE, so the number gets the whole width.
        inviteView.setVisibility(showInvite ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every bind. A recycled row would otherwise invite or
        // call the number it showed before.
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SMSInviteActivity.class);
                intent.putExtra("mobile", mobile);
                context.startActivity(intent);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the invite link is handled by its own listener, so it does not also
                // place a call.
                new CallLauncher(context).placeDefaultCall(name, mobile);
            }
        });
        return row;
    }
}
