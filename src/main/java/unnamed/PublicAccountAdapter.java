/*
 * Lists public accounts, one row per entry. Each row shows a round head image keyed by the account
 * id, the name, and a VIP icon made visible when is_auth is "1".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

public class PublicAccountAdapter extends BaseAdapter {
	public ArrayList<PublicAccountData> publicAccounts;
	public LayoutInflater inflater;

	public PublicAccountAdapter(Context context,
			ArrayList<PublicAccountData> publicAccounts) {
		super();
		this.publicAccounts = publicAccounts;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return publicAccounts == null ? 0 : publicAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return publicAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 is the AdapterView constant for ignored item types, which keeps rows out of the
		// ListView recycler. getView therefore mostly receives a null convertView and inflates a
		// new row.
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_result_list_item, null);
			holder.headPic = (RoundHeadImageView) convertView
					.findViewById(R.id.headpic);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_TV);
			holder.vipIcon  = (ImageView) convertView.findViewById(R.id.VIP_IV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The account list is indexed directly: getCount tolerates null, but getView and getItem
		// expect a list longer than the position.
		holder.headPic.setMobile(publicAccounts.get(position).id);
		holder.nameText.setText(publicAccounts.get(position).name);
		if("1".equals(publicAccounts.get(position).is_auth)){
			holder.vipIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public RoundHeadImageView headPic;
		public TextView nameText;
		public ImageView vipIcon;
	}
}
