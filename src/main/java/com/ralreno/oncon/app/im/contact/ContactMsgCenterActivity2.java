package com.ralreno.oncon.app.im.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.DepartFragment;
import com.ralreno.oncon.adapter.NewContactAdapter;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatMessageType;
import unnamed.ConfManager;
import unnamed.Conference;
import unnamed.ContactEntry;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.IMManager;

/**
 * 选择联系人（最近联系人、组织架构），按启动方式（launch）处理所选：
 * 1 邀请入群，2 发起聊天，23 分享图片，24/26 分享会议，25 转发消息，27 分享直播，其他返回所选号码
 */
public class ContactMsgCenterActivity2 extends BaseActivity {

	public interface DataChangeListener {
		void onDataChanged();

		void resetSearch();
	}

	public TitleView titleView;
	public TextView selectedBar;
	public RecyclerView listView;
	public NewContactAdapter adapter;
	/**
	 * This holds mixed items: organisation names first, then an optional recent header string,
	 * then CurrentData rows.
	 */
	public ArrayList items = new ArrayList();
	public ArrayList<Orgnization> orgs = new ArrayList<Orgnization>();
	public List<DataChangeListener> dataChangeListeners = new ArrayList<DataChangeListener>();
	/**
	 * Keyed by mobile, so selecting the same number twice keeps one entry. Insertion order sets
	 * the order in the bar and in the list that is handed on.
	 */
	public LinkedHashMap<String, CurrentData> selected = new LinkedHashMap<String, CurrentData>();
	/**
	 * This is changed only by taps on recent rows and is what the confirm button shows.
	 */
	public int selectedCount = 0;
	public int selectType;
	public boolean singleSelect, hideChooser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_msg_center_activity2);
		selectType = getIntent().getIntExtra("launch", 0);
		// Launch 25 and 10 act on the first contact tapped. Checkboxes and the confirm button are
		// hidden for them.
		singleSelect = selectType == 25 || selectType == 10;
		hideChooser = singleSelect;
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(getString(R.string.please_choose_contacts));
		selectedBar = (TextView) findViewById(R.id.contact_center_selected);
		listView = (RecyclerView) findViewById(R.id.contact_center_list);
		listView.setLayoutManager(new LinearLayoutManager(this));
		loadItems();
		adapter = new NewContactAdapter(this, items, hideChooser);
		adapter.setListener(itemClickListener);
		listView.setAdapter(adapter);
		updateConfirmButton();
	}

	public final void loadItems() {
		String username = AccountData.getInstance().getUsername();
		ArrayList<Orgnization> all = new OrgHelper(username).findAllnew();
		if (all != null) {
			for (Orgnization org : all) {
				orgs.add(org);
				items.add(org.enter_name);
			}
		}
		ArrayList<CurrentData> recent = new CurrentHelper(username).findAll();
		if (recent != null && !recent.isEmpty()) {
			// With no recent contacts, neither the header nor any rows are added.
			items.add(getString(R.string.my_recently));
			items.addAll(recent);
		}
	}

	public OrganRecycleAdapter.OnItemClickListener itemClickListener = new OrganRecycleAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view) {
			int pos = (int) view.getTag();
			Object item = items.get(pos);
			if (item instanceof CurrentData) {
				CurrentData data = (CurrentData) item;
				if (singleSelect) {
					ArrayList<CurrentData> list = new ArrayList<CurrentData>();
					list.add(data);
					handleSelected(list);
					return;
				}
				if (isSelected(data.mobile)) {
					removeSelected(data.mobile);
					selectedCount--;
				} else {
					selected.put(data.mobile, data);
					selectedCount++;
				}
				adapter.notifyItemChanged(pos);
				refreshSelectedBar();
				updateConfirmButton();
			} else if (pos < orgs.size()) {
				Orgnization org = orgs.get(pos);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.content, DepartFragment.newInstance(org.enter_code, org.enter_name, "0", org.enter_name))
						.addToBackStack("DepartFragment" + org.enter_code).commit();
			}
		}

		@Override
		public void onItemLongClick(View view) {
		}
	};

	public boolean isSelected(String mobile) {
		// A null mobile is never reported as selected.
		return mobile != null && selected.containsKey(mobile);
	}

	public boolean isChosen(String id) {
		return isSelected(id);
	}

	public void addSelected(MemberData member) {
		CurrentData data = new CurrentData();
		data.mobile = member.mobile;
		data.enter_code = member.enter_code;
		data.empid = member.empid;
		data.mType = ChatMessageType.ChatKind.P2P;
		selected.put(member.mobile, data);
	}

	public void removeSelected(String mobile) {
		selected.remove(mobile);
	}

	public void refreshSelectedBar() {
		StringBuilder sb = new StringBuilder();
		ContactNameResolver resolver = ContactNameResolver.obtain(this);
		for (String mobile : selected.keySet()) {
			sb.append(sb.length() > 0 ? ", " : "").append(resolver.getDisplayName(mobile));
		}
		selectedBar.setText(sb.toString());
		selectedBar.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
		for (DataChangeListener l : dataChangeListeners) {
			l.onDataChanged();
		}
	}

	public void updateConfirmButton() {
		titleView.setRightValueVisible(!singleSelect);
		titleView.getRightView().setText(getString(R.string.confirm) + "(" + selectedCount + ")");
		titleView.getRightView().setEnabled(selectedCount > 0);
	}

	/** 单选时组织架构中选中的成员 */
	public void onContactsSelected(List<ContactEntry> entries) {
		ArrayList<CurrentData> list = new ArrayList<CurrentData>();
		for (ContactEntry e : entries) {
			CurrentData data = new CurrentData();
			data.mobile = e.number;
			data.mType = ChatMessageType.ChatKind.P2P;
			list.add(data);
		}
		handleSelected(list);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			// A drilled-in department fragment is popped first. The activity finishes only when
			// none is open.
			if (!getSupportFragmentManager().popBackStackImmediate()) {
				finish();
			}
		} else if (id == R.id.common_title_TV_right && !selected.isEmpty()) {
			handleSelected(new ArrayList<CurrentData>(selected.values()));
		}
	}

	public final void handleSelected(final ArrayList<CurrentData> list) {
		Intent intent = getIntent();
		// mobiles keeps the same order as list.
		final ArrayList<String> mobiles = new ArrayList<String>();
		for (CurrentData d : list) {
			mobiles.add(d.mobile);
		}
		if (selectType == 1) {
			final String groupId = intent.getStringExtra("groupid");
			// The invite runs on a background thread. Any "nextactivity" starts at once without
			// waiting for the invite.
			new Thread(() -> {
				GroupInfo group = IMManager.getInstance().getGroupInfo(groupId);
				if (group != null) {
					group.inviteMembers(mobiles);
				}
			}).start();
			String next = intent.getStringExtra("nextactivity");
			if (!TextUtils.isEmpty(next)) {
				startActivity(new Intent().setClassName(this, next).putExtra("data", groupId));
			}
		} else if (selectType == 2) {
			// One contact opens a single chat. Several open a batch chat with the mobiles joined
			// by commas.
			boolean single = list.size() == 1;
			startActivity(new Intent(this, single ? IMMessageListActivity.class : IMBatchMessageListActivity.class)
					.putExtra("data", TextUtils.join(",", mobiles)));
		} else if (selectType == 23) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			// Without an EXTRA_STREAM uri nothing is sent.
			if (uri != null) {
				for (CurrentData d : list) {
					OnconIMCore.getInstance().sendImageMessage(d.mobile, uri.getPath(),
							intent.getBooleanExtra("original_isSelected", false), threadType(d));
				}
			}
		} else if (selectType == 24 || selectType == 26) {
			// Launch 26 passes the conference itself. Launch 24 looks it up by group id.
			Conference conf = selectType == 26 ? (Conference) intent.getSerializableExtra("conf")
					: ConfManager.getInstance().findConf(intent.getStringExtra("groupid"));
			ConfManager.sendConfShare(this, conf, list);
		} else if (selectType == 25) {
			forwardMessages((Map) intent.getSerializableExtra("SelectDataMap"), list);
		} else if (selectType == 27) {
			ConfManager.sendConfText(this, intent.getStringExtra("live_text"), list);
		} else {
			// Other launches return the chosen mobiles under "data".
			setResult(RESULT_OK, new Intent().putExtra("data", mobiles));
		}
		// Forwarding reports RESULT_OK with no data.
		if (selectType == 25) {
			setResult(RESULT_OK);
		}
		// The activity always finishes, whichever branch ran.
		finish();
	}

	public final SIXmppThreadInfo.Type threadType(CurrentData d) {
		// Every kind other than GROUP is sent as P2P.
		return d.mType == ChatMessageType.ChatKind.GROUP ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
	}

	/** 按消息id找到所选消息，逐条转发给每个联系人 */
	public final void forwardMessages(Map selectMap, ArrayList<CurrentData> list) {
		if (selectMap == null) {
			return;
		}
		ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
		for (ChatMessageType thread : IMManager.getInstance().getThreadMap().values()) {
			for (SIXmppMessage m : thread.getMessages()) {
				if (selectMap.containsKey(m.id)) {
					msgs.add(m);
				}
			}
		}
		for (CurrentData d : list) {
			for (SIXmppMessage m : msgs) {
				SIXmppMessage sent = OnconIMCore.getInstance().forwardMessage(m.textContent, d.mobile, m.contentType, threadType(d));
				IMManager.getInstance().addMessage(d.mobile, sent);
			}
		}
		toastToMessage(R.string.share_success);
	}
}
