/*
 * Backs a list of payees, with one row per CouponPayee. getView inflates the row layout once,
 * keeps its child views in a ViewHolder stored as the row's tag, and fills them from the item. The
 * avatar and display name come from the payee's mobile number. The time and amount come from the
 * item. An icon appears only on the current account's own row, and a badge appears on the row
 * flagged mostLucky.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;

import java.util.ArrayList;

public class PayUserAdapter extends BaseAdapter {
	/**
	 * Holds a row's child views so that recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public RoundHeadImageView avatar;
		public TextView nameText;
		public TextView timeText;
		public TextView moneyText;

		public ImageView recordIcon;
		public LinearLayout mostLuckyBadge;
	}

	public Context context;
	public ArrayList<CouponPayee> items;

	public PayUserAdapter(Context context, ArrayList<CouponPayee> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		// A null list gives null; otherwise an index outside the list makes ArrayList.get throw.
		return items == null ? null : items.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an id follows its row position rather than its payee
		// when the list changes.
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; a recycled view must carry
		// the ViewHolder tag set below.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_luckypacket_payusers_item, null);
			holder = new ViewHolder();
			holder.avatar = (RoundHeadImageView) convertView.findViewById(R.id.head);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money);
			holder.recordIcon = (ImageView) convertView.findViewById(R.id.record);
			holder.mostLuckyBadge = (LinearLayout) convertView.findViewById(R.id.mostLucky);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike getCount and getItem, this has no null check on items, but a null list reports
		// zero rows.
		CouponPayee item = items.get(index);
		holder.avatar.setMobile(item.mobile);
		// equals is called on the account's bound number. INVISIBLE rather than GONE keeps the
		// icon's space, so the other rows keep the same layout.
		if (AccountData.getInstance().getBindphonenumber().equals(item.mobile)) {
			holder.recordIcon.setVisibility(View.VISIBLE);
		} else {
			holder.recordIcon.setVisibility(View.INVISIBLE);
		}

		String name = IMManager.getInstance().getContactManager().getDisplayName(item.mobile);
		holder.nameText.setText(name);

		holder.timeText.setText(item.time);

        // Example: an amount of 5 gives "5" followed directly by the two resource strings, with no
        // separator added between them.
        holder.moneyText.setText(item.amount + context.getString(R.string.luckypacket_yuan)
                                 + context.getString(R.string.transfer_has_received2));

		// Like the record icon, the badge is hidden with INVISIBLE, so its space is kept in every
		// row.
		if (item.mostLucky) {
			holder.mostLuckyBadge.setVisibility(View.VISIBLE);
		} else {
			holder.mostLuckyBadge.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
