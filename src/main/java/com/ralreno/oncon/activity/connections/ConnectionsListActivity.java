/*
 * Shows a paged list of connections in one of three modes, chosen by the "from" extra:
 * first-degree search, second-degree search, or the friends of a given rmid. onCreate reads the
 * extras and builds the title and search bar, then resetToFirstPage hands page 1 to the base
 * class's requestData. loadData picks the matching API call and runs it synchronously. Each load
 * method resets the refresh and more states and posts the list to ConnectionHandler with an odd
 * code for success and an even code for failure. The handler stops the refresh indicator and then
 * either shows the list or shows a network-error hint.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.OnconApiClient;
import unnamed.StringUtils3;
import unnamed.TopSearchBar;

/**
 * 人脉一度二度人脉界面.
 */
public class ConnectionsListActivity extends CommonRefreshListActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Search text from the "keyWord" extra, later overwritten by the search bar's text on a
	 * search-button click or onClick. A non-empty value at start makes the search bar visible
	 * instead of the title bar.
	 */
	public String keyword;
	
	/**
	 * Read from the extras only when a keyword extra exists; otherwise it stays null when passed
	 * to the search bar setup.
	 */
	public String searchHint;
	
	/**
	 * Defaults to 1 when a keyword extra exists, otherwise stays 0.
	 */
	public int searchType;
	
	/**
	 * 1, 2 or 3 selects the API call, the title and the list style; any other value, including the
	 * default 0, loads nothing and leaves the title unchanged.
	 */
	public int fromType;
	
	/**
	 * Only fetchByRmid reads this.
	 */
	public String rmid;
	
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity, and load results are handled there.
	 */
	public ConnectionHandler handler = new ConnectionHandler(
			ConnectionsListActivity.this);
	
	/**
	 * Holds the activity weakly so a queued message does not keep a finished activity reachable.
	 */
	public static class ConnectionHandler extends Handler {

		public WeakReference<ConnectionsListActivity> activityRef;
        
		public ConnectionHandler(ConnectionsListActivity activity) {
			activityRef = new WeakReference<ConnectionsListActivity>(activity);
        }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity has already been collected, the message is dropped.
			ConnectionsListActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Runs before the switch, so success, failure and unknown codes all stop the refresh
			// indicator.
			activity.refreshListView.finishRefresh();
			ArrayList<ConnectionsInfo> list = (ArrayList<ConnectionsInfo>) msg.obj;
			// Codes 1, 3 and 5 are success from first-degree, second-degree and rmid loads, and 2,
			// 4 and 6 are their failures. All successes share one display path and all failures
			// share one hint.
			switch (msg.what) {
			case 1:// OK
				displayConnections(activity, list);
				break;
			case 2:// FAIL
				activity.setHintText(activity.getString(R.string.network_error_empty_list));
				break;
			case 3:// OK
				displayConnections(activity, list);
				break;
			case 4:// FAIL
				activity.setHintText(activity.getString(R.string.network_error_empty_list));
				break;
			case 5:// OK
				displayConnections(activity, list);
				break;
			case 6:// FAIL
				activity.setHintText(activity.getString(R.string.network_error_empty_list));
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Static bridge so the handler can reach the activity's list display.
	 */
	public static void displayConnections(ConnectionsListActivity activity, ArrayList<ConnectionsInfo> list) {
		activity.showConnections(list);
	}

	/**
	 * Only rmid friend lists are drawn with a level, fixed at 1; both search modes use the plain
	 * list.
	 */
	public final void showConnections(ArrayList<ConnectionsInfo> ret) {
		if(fromType == 3){
			showListWithLevel(ret, 1);
		} else {
			showList(ret);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void loadData() {
		// 1: first-degree search, 2: second-degree search, 3: friends by rmid
		switch (fromType) {
		case 1:
			// Uses the live search bar text, not the keyword field, so initSearchBar must have run
			// first.
			loadConnections(searchLayout.getKeyword());
			break;
		case 2:
			searchConnections(searchLayout.getKeyword());
			break;
		case 3:
			fetchByRmid();
			break;
		}
	}
	
	public final void fetchByRmid() {
		// The page size is fixed at "10". Level and page are sent as strings: level 2 on page 3
		// sends "2", "10", the last rmid, "3", rmid.
		ApiResult result = new OnconApiClient(this).listFriendConnections(String.valueOf(level), "10", getLastRmid(), String.valueOf(pageIndex), rmid);
		// Both states go back to IDLE before the status is checked, so later refresh or load-more
		// requests are allowed whether or not this call succeeded.
		refreshState = RefreshState.IDLE;
		moreState = MoreState.IDLE;
		ArrayList<ConnectionsInfo> linkmenList = (ArrayList<ConnectionsInfo>) result.getData();
		// Only a status of exactly "0" counts as success; any other value, including null, takes
		// the error path.
		if ("0".equals(result.getStatus())) {// ok
			Message message = Message.obtain();
			// Names are filled in, and unmatched entries removed, in place before the list is
			// posted.
			fillContactNames(linkmenList);
			message.obj = linkmenList;
			message.what = 5;
			handler.sendMessage(message);
		} else { // error
			Message message = Message.obtain();
			message.obj = linkmenList;
			message.what = 6;
			handler.sendMessage(message);
		}
		
	}

	public final void loadConnections(String keyword) {
		ApiResult result = new OnconApiClient(this).searchPersonLevel1("10", getLastRmid(), keyword, String.valueOf(pageIndex));
		refreshState = RefreshState.IDLE;
		moreState = MoreState.IDLE;
		ArrayList<ConnectionsInfo> linkmenList = (ArrayList<ConnectionsInfo>) result.getData();
		if ("0".equals(result.getStatus())) {// ok
			Message message = Message.obtain();
			fillContactNames(linkmenList);
			message.obj = linkmenList;
			message.what = 1;
			handler.sendMessage(message);
		} else { // error
			Message message = Message.obtain();
			message.obj = linkmenList;
			message.what = 2;
			handler.sendMessage(message);
		}

	}
	
	/**
	 * Gives every entry without a name the name of a matching local contact, found by its
	 * normalised mobile number, and removes entries with no match. Entries that already have a
	 * name are left alone, and a null or empty list is returned as is. It walks backwards so a
	 * removal never shifts an unvisited index: with three entries, removing index 1 leaves index 0
	 * where it was for the next step.
	 */
	public final ArrayList<ConnectionsInfo> fillContactNames(ArrayList<ConnectionsInfo> connectionsList) {
		if (connectionsList == null || connectionsList.size() <= 0) return connectionsList;
		ArrayList<FriendData> contactsList;
		ContactManager contactManager = ContactManager.instance(MyApplication.getInstance());
		for (int i=(connectionsList.size()-1); i>=0; i--) {
			ConnectionsInfo connections = connectionsList.get(i);
			if (TextUtils.isEmpty(connections.name)) {// 没有username,匹配联系人
				contactsList = contactManager.search(StringUtils3.normalizeMobile(connections.intermobile));
				if (contactsList != null && contactsList.size() > 0) {
					// When several contacts match, the first one found supplies the name.
					connections.name = contactsList.get(0).contactName;
				} else { // 无法匹配，舍弃
					connectionsList.remove(i);
				}
			}
		}
		return connectionsList;
	}

	/**
	 * Unlike the other two loaders, this one does not call fillContactNames, so nameless
	 * second-degree entries are posted as returned.
	 */
	public final void searchConnections(String keyWord) {
		ApiResult result = new OnconApiClient(this).searchPersonLevel2("10", getLastRmid(), keyWord, String.valueOf(pageIndex));
		refreshState = RefreshState.IDLE;
		moreState = MoreState.IDLE;
		ArrayList<ConnectionsInfo> linkmenList = (ArrayList<ConnectionsInfo>) result.getData();
		if ("0".equals(result.getStatus())) {// ok
			Message message = Message.obtain();
			message.obj = linkmenList;
			message.what = 3;
			handler.sendMessage(message);
		} else { // error
			Message message = Message.obtain();
			message.obj = linkmenList;
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	private void initSearchBar() {
		// Stays 0 for an unknown fromType, which skips setTitle.
		int titleResId = 0;
		switch (fromType) {
		case 1:
			titleResId = R.string.title_activity_contact_dist1;
			break;
		case 2:
			titleResId = R.string.title_activity_contact_dist2;
			break;
	    case 3:
	    	titleResId = R.string.comm_friends;
	    	break;
		}
		if (titleResId != 0) {
			titleBar.setTitle(getString(titleResId));
		}
		// The search bar gets a back button, the hint, and a search listener. That listener
		// reloads from page 1 only when the keyword is non-empty and otherwise shows a toast.
		searchLayout = TopSearchBar.create(this);
		searchLayout.setup(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConnectionsListActivity.this.onBackPressed();
			}
		}, searchHint, getString(R.string.btn_search),
				getString(R.string.btn_search), 0, 0, this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						keyword = searchLayout.getKeyword();
						if (keyword.length() != 0)
							resetToFirstPage();
						else {
							Toast.makeText(v.getContext(),
									R.string.input_keyword, Toast.LENGTH_SHORT).show();
						}
					}
				},
				this, searchType);

		// With a keyword passed in, the screen opens in search mode with the title bar hidden, the
		// text prefilled and the keyboard closed; without one, the search bar is hidden.
		if (!TextUtils.isEmpty(keyword)) {
			titleBar.hide();
			searchLayout.searchEdit.setText(keyword);
			closeInputMethod(searchLayout.searchEdit);
		} else {
			searchLayout.hide();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// With no extras bundle, the first read throws and is swallowed, so every field keeps its
		// default and fromType stays 0.
		try {
			fromType = extras.getInt("from", 0);
			rmid = extras.getString("rmid");
			keyword = extras.getString("keyWord");
			level = extras.getInt("level", 0);
			// The hint and search type matter only when a keyword was passed in.
			if (keyword != null) {
				searchHint = extras.getString("search_hint");
				if (searchHint == null) {
					searchHint = getString(R.string.text_search_hint_contact);
				}
				searchType = extras.getInt("search_type", 1);
			}
		} catch (Exception e) {
		}

		// The search bar must exist before the first load, because loadData reads its keyword for
		// types 1 and 2.
		initSearchBar();
		resetToFirstPage();
	}

	/**
	 * Restarts paging at 1 and records request type 1 before handing off to the base class.
	 */
	public final void resetToFirstPage() {
		pageIndex = 1;
		requestType = 1;
		requestData(requestType);
	}

	@Override
	public void onClick(View view) {
		// Only records the current text; it does not start a load.
		keyword = searchLayout.getKeyword();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Either the IME search action or an Enter key-down counts as a search.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (searchLayout != null) {
				searchLayout.hideRightIcons();
				// Consumes the event only when a search bar exists; otherwise false lets default
				// editor handling run.
				return true;
			}
		}
		return false;
	}

}
