/*
 * Shows the signed-in user's contacts in a list with two tabs, an alphabet index and a search bar.
 * On create, setValues starts two background threads that read cached contact lists. Each thread
 * posts its result to the main thread, where regUserList and allContactList are cleared and
 * refilled in place. The handler's USER_LOADED message then builds or updates the adapter. Tab
 * clicks, searches and the letter index push one of the two lists into the adapter through worker
 * threads and FriendMessageHandler messages, all handled on the main looper. A local
 * "ONCON_FRIEND_CHANGED" broadcast reloads both caches through finishNoti.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.ImRegRosterFromFriendHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AccountManager;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.ContactNavigator;
import unnamed.FriendListAdapter;
import unnamed.NetworkUtil;
import unnamed.OnconApiClient;
import unnamed.StoragePaths;
import unnamed.StringUtils3;
import unnamed.AnalyticsAgent;
import unnamed.CirclePostHelper;
import unnamed.EventConst;

public class FriendActivity extends BaseActivity implements OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {

	public AccountManager helper;
	public TitleView titleView;
	public SearchBar searchBar;
	public TextView regUserTab, allContactTab;

	public ListView friendListView;
	public MyLetterListView letterListView;
	public FriendListAdapter friendAdapter;
	/**
	 * Both lists are cleared and refilled in place on the main thread, while the adapter may hold
	 * the same instance.
	 */
	public ArrayList<FriendData> regUserList = new ArrayList<FriendData>(), allContactList = new ArrayList<FriendData>();

	public Handler uiHandler;
	public TextView overlayView;
	public HideOverlayTask hideOverlayTask;
	public OnNotiReceiver notiReceiver;
	
	
	public ContactManager contactManager;
	
	/**
	 * Chooses which list onItemClick indexes: true for regUserList, false for allContactList. Tab
	 * clicks, searchContacts and setValues set it.
	 */
	public boolean showingRegUsers = false;

	/**
	 * Message codes handled by FriendMessageHandler; worker threads post them to messageHandler.
	 */
	private static final int USER_LOADED = 1;
	private static final int SEARCHED = 2;
	private static final int ALL_CONTACT_LOADED = 3;
	private static final int CONTACT_CHANGED = 4;
	
	/**
	 * Built during construction on the main thread, so its messages are handled on the main
	 * looper, in the same queue as runOnUiThread posts from worker threads.
	 */
	public FriendMessageHandler messageHandler = new FriendMessageHandler(this);

	public FriendActivity(){
		String pageId = AppConfig.allContactCacheKey + AccountData.getInstance().getBindphonenumber();
	}

	public static void triggerSearch(FriendActivity activity) {
		activity.doSearch();
	}

	public static void triggerClearSearch(FriendActivity activity) {
		activity.clearSearch();
	}

	public static ArrayList<FriendData> getAllContactList(FriendActivity activity) {
		return activity.allContactList;
	}

	public static SearchBar getSearchBar(FriendActivity activity) {
		return activity.searchBar;
	}

	public static ArrayList<FriendData> getRegUserList(FriendActivity activity) {
		return activity.regUserList;
	}

	public static FriendMessageHandler getMessageHandler(FriendActivity activity) {
		return activity.messageHandler;
	}

	@Override
	public void finishNoti(String action) {
		super.finishNoti(action);
		// The receiver registered in setListeners routes this action here, which clears
		// regUserList and reloads both cached lists.
		if ("ONCON_FRIEND_CHANGED".equals(action)) {
			setValues(); 
		}
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// Letters with no entry in the adapter's position map leave the list where it is but still
		// show the overlay. friendAdapter is null until the first USER_LOADED arrives, so touching
		// the index before then only shows the overlay.
		if (friendAdapter != null && friendAdapter.getLetterPositions().get(letter) != null) {
			int position = friendAdapter.getLetterPositions().get(letter);
			friendListView.setSelection(position);
		}

		overlayView.setText(letter);
		overlayView.setVisibility(View.VISIBLE);
		// Removing the pending hide before reposting restarts the timer, so the overlay disappears
		// 1500 ms after the last letter change rather than after the first.
		uiHandler.removeCallbacks(hideOverlayTask);
		uiHandler.postDelayed(hideOverlayTask, 1500);

	}

	public void initContentView() {
		setContentView(R.layout.friend_list);
	}

	/**
	 * Creates the contact manager used by searches and the uiHandler that hides the overlay; the
	 * ImRegRosterFromFriendHelper and NetworkUtil instances are not stored.
	 */
	public void initController() {
		contactManager = ContactManager.instance(MyApplication.getApplicationInstance());
		uiHandler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		new ImRegRosterFromFriendHelper(AccountData.getInstance().getUsername());
		new NetworkUtil(this);
	}

	public void initViews() {
		friendListView = (ListView) findViewById(R.id.friend_LV);
		letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);
		titleView = (TitleView) findViewById(R.id.title);
		regUserTab = (TextView) findViewById(R.id.common_title_Tex_1);
		allContactTab = (TextView) findViewById(R.id.common_title_Tex_2);
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		// The letter bubble is inflated without a parent and added below as its own window, not as
		// part of the layout.
		overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
		
		titleView.setTabTitles(getResources().getString(R.string.reg_user), getResources().getString(R.string.all_contact)); 
		// Not focusable and not touchable, so the bubble never takes key or touch input from the
		// list beneath it; the translucent format lets it sit over the list.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A failure to add the window is only logged and the activity keeps running; onDestroy's
		// later removal then throws and is caught there.
		try {
			wm.addView(overlayView, lp);
		} catch (Exception e) {
			Log.e(StoragePaths.emptyValue, e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			int id = v.getId();
			if (id == R.id.common_title_TV_left) {
				finish();
			} else if (id == R.id.common_title_TV_right) {
				// The refresh task runs on a new thread and is given messageHandler, so whatever
				// it reports arrives through the same message codes.
				new Thread(helper.new RefreshTask(messageHandler)).start();
			} else if (id == R.id.common_title_Tex_1) {

				// Registered-users tab: regUserList goes to the adapter through
				// ALL_CONTACT_LOADED, and the search text is left as it is.
				regUserTab.setSelected(true);
				allContactTab.setSelected(false);
				showingRegUsers = true;
				sendAdapterUpdate(regUserList);

			} else if (id == R.id.common_title_Tex_2) {

				regUserTab.setSelected(false);
				allContactTab.setSelected(true);
				showingRegUsers = false;
				
				// All-contacts tab: with search text present the search is rerun, which refills
				// allContactList with the matches; with none, allContactList goes through
				// SEARCHED, which replaces an empty list's contents with the result of an empty
				// query.
				if(!TextUtils.isEmpty(searchBar.searchEditText.getText().toString()))
					clearSearch();
				else sendFilteredList(allContactList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clearSearch and doSearch both rerun the same query with whatever text the search bar holds
	 * at that moment.
	 */
	public final void clearSearch() {

		searchContacts();
	}

	public final void doSearch() {

		searchContacts();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is created only for its side effects
		new OnconApiClient(this);

		// Views must be found in initViews before setListeners and setValues touch them, and
		// setListeners registers the broadcast receiver before the first load starts.
		helper = new AccountManager(this);
		initController();
		initContentView();
		initViews();
		setListeners();
		setValues();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setListeners; the overlay window added in initViews is
		// removed next, and any failure, including an overlay that was never added, is swallowed.
		AppSessionManager.unregisterLocalReceiver(this, notiReceiver);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		try {
			wm.removeViewImmediate(overlayView);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.friend_LV: {
			if(showingRegUsers){
				PersonInfoData crmData = new PersonInfoData();
				crmData.mobile = StringUtils3.formatMobile(regUserList.get(position).mobile);
			
				String strCountry = Locale.getDefault().getCountry();
			
				// Under a US locale a leading "001" is dropped after formatting, so for example
				// "0015551234567" opens the detail screen with "5551234567"; other countries keep
				// the number as formatted.
				if(strCountry.equals("US")&&crmData.mobile.startsWith("001")){
					crmData.mobile = crmData.mobile.substring(3);
				}
				crmData.name = regUserList.get(position).contactName;					
				ContactNavigator.startFriendDetail(this, crmData);
			}else{
				PersonInfoData crmData = new PersonInfoData();
				crmData.mobile = StringUtils3.formatMobile(allContactList.get(position).mobile);
			
				String strCountry = Locale.getDefault().getCountry();
			
				if(strCountry.equals("US")&&crmData.mobile.startsWith("001")){
					crmData.mobile = crmData.mobile.substring(3);
				}
				crmData.name = allContactList.get(position).contactName;				
				ContactNavigator.startFriendDetail(this, crmData);
			}
		}
		// The friend_LV case has no break and falls into this empty default, which does nothing.
		default: {
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with search text present only clears the text and consumes the key; with an empty
		// bar the activity handles back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtils3.isEmpty(searchBar.searchEditText.getText().toString())) {
				searchBar.searchEditText.setText("");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.setCurrentPage(EventConst.FRIEND_LIST);
	}

	public void setListeners() {
		friendListView.setOnItemClickListener(this);
		letterListView.setOnTouchingLetterChangedListener(this);
		// Both callbacks end in searchContacts, so searching and clearing the bar run the same
		// background query.
		searchBar.onSearchListener = new SearchBar.OnSearchListener() {

			@Override
			public void clear() {
				triggerClearSearch(FriendActivity.this);
				
			}

			@Override
			public void search() {
				triggerSearch(FriendActivity.this);
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("ONCON_FRIEND_CHANGED");
		notiReceiver = new OnNotiReceiver();
		notiReceiver.addListener("ONCON_FRIEND_CHANGED", this);
		AppSessionManager.registerLocalReceiver(this, notiReceiver, filter);
		
	}

	/**
	 * Called from onCreate, from finishNoti and for CONTACT_CHANGED; it reselects the
	 * registered-users tab and starts both cache loaders, whose results may arrive in either
	 * order.
	 */
	public void setValues() {
		regUserList.clear();
		regUserTab.setSelected(true);
		allContactTab.setSelected(false);
		
		showingRegUsers = true;
		loadCachedRegUsers();
		loadCachedAllContacts();
	}

	/**
	 * Runs the query on a worker; the finally block posts the UI update even when the query
	 * throws. For example, a thrown exception leaves found with no items, so the main-thread step
	 * clears allContactList, adds nothing and still hides the progress dialog.
	 */
	public final void searchContacts() {  
		final ArrayList<FriendData> found = new ArrayList<FriendData>();
		allContactTab.setSelected(true);
		regUserTab.setSelected(false);
		showingRegUsers = false;
		
		showProgressDialog(R.string.wait, false); 
		new Thread(new Runnable() {
			public void run() {
				try {
					
					found.addAll(FriendActivity.this.contactManager.search(getSearchBar(FriendActivity.this).searchEditText.getText().toString()));
				} catch (Exception e) {
					Log.e(StoragePaths.emptyValue, e.getMessage(), e);
				}finally{
					FriendActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getAllContactList(FriendActivity.this).clear();
							getAllContactList(FriendActivity.this).addAll(found);
							if(friendAdapter != null){
								friendAdapter.setData(getAllContactList(FriendActivity.this));
								friendAdapter.notifyDataSetChanged();
							}
							FriendActivity.this.hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fills allContactList from the cache stored under allContactCacheKey, "_" and the last
	 * username. A null read leaves the list untouched, and no adapter message is sent from here.
	 */
	public final void loadCachedRegUsers() {
		
		new Thread(new Runnable() {
			
			public void run() {
				try {

					ArrayList<FriendData> results = new ArrayList<FriendData>();
					
					results = (ArrayList<FriendData>) CirclePostHelper.readCache(
							AppConfig.allContactCacheKey+"_" + AccountData.getInstance().getLastUsername(), MyApplication.getApplicationInstance());
					if (results != null) {

						final ArrayList<FriendData> loaded = results;
						FriendActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getAllContactList(FriendActivity.this).clear();
								getAllContactList(FriendActivity.this).addAll(loaded);
							}
						});
					}
				} catch (Exception e) {
					Log.e(StoragePaths.emptyValue, e.getMessage(), e);
				}
			}
		}).start();
	}

	/**
	 * Fills regUserList from the cache stored under regUserCacheKey, "_" and the last username,
	 * then sends USER_LOADED. A null read still sends it, so the adapter is built over whatever
	 * regUserList holds.
	 */
	public final void loadCachedAllContacts() {
		showProgressDialog(R.string.wait, false); 
		new Thread(new Runnable() {
			
			public void run() {
				try {
					ArrayList<FriendData> results = new ArrayList<FriendData>();
					results = (ArrayList<FriendData>) CirclePostHelper.readCache(
							AppConfig.regUserCacheKey+"_" + AccountData.getInstance().getLastUsername(), MyApplication.getApplicationInstance());
					if (results != null) {
						
						final ArrayList<FriendData> loaded = results;
						// This post reaches the main queue before the USER_LOADED message below,
						// so the handler sees the refilled regUserList.
						FriendActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getRegUserList(FriendActivity.this).clear();
								getRegUserList(FriendActivity.this).addAll(loaded);
							}
						});
					}
					getMessageHandler(FriendActivity.this).sendEmptyMessage(USER_LOADED);
				} catch (Exception e) {
					Log.e(StoragePaths.emptyValue, e.getMessage(), e);
				}finally{
					FriendActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FriendActivity.this.hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Posted 1500 ms after a letter touch; it hides the bubble with GONE, although the bubble
	 * starts out INVISIBLE.
	 */
	public class HideOverlayTask implements Runnable {

		
		public void run() {
			overlayView.setVisibility(View.GONE);
		}

	}

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive.
     */
    public static class FriendMessageHandler extends Handler {
		
		public FriendMessageHandler(FriendActivity a){
			activityRef = new WeakReference<FriendActivity>(a);
		}
		
		public WeakReference<FriendActivity> activityRef;
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// The weak reference may already be cleared if the activity is gone; the message is
			// then dropped.
			FriendActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
			switch (msg.what) {
				case USER_LOADED: {
					
					try {
						activity.hideProgressDialog();
						// The first USER_LOADED creates the adapter over the regUserList instance
						// itself; later ones rebind that list and notify the view.
						if (activity.friendAdapter == null) {
							activity.friendAdapter = new FriendListAdapter(activity, getRegUserList(activity));
							activity.friendListView.setAdapter(activity.friendAdapter);
						} else {
							activity.friendAdapter.setData(getRegUserList(activity));
							activity.friendAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case SEARCHED: {
					
					@SuppressWarnings("unchecked")					
					ArrayList<FriendData> searched = (ArrayList<FriendData>) msg.obj;
					if (searched != null) {
						// An empty list is refilled in place with the result of searching an empty
						// string; when the list is allContactList, that shared instance changes
						// too.
						if(searched.size() == 0){
							searched.addAll(activity.contactManager.search(""));
							if(activity.friendAdapter!=null)
								activity.friendAdapter.setData(searched);
						}
						
						if(activity.friendAdapter!=null){
							activity.friendAdapter.setData(searched);
						}
						
					}
					break;
				}
				case ALL_CONTACT_LOADED:{
					// Sets the passed list as the adapter data, and does nothing while the adapter
					// is still null.
					ArrayList<FriendData> allContacts = (ArrayList<FriendData>) msg.obj;
					
					if(activity.friendAdapter!=null){
						activity.friendAdapter.setData(allContacts);
					}
					break;
				}
				// Rebuilds both lists from their caches through setValues.
				case CONTACT_CHANGED:{
					activity.setValues();
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	/**
	 * The worker only posts a message, so the progress dialog is hidden through runOnUiThread,
	 * which may run before the handler applies the list.
	 */
	public final void sendAdapterUpdate(final ArrayList<FriendData> froms) {
		showProgressDialog(R.string.wait, false); 
		new Thread(new Runnable() {
			
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.obj = froms; 
					msg.what = ALL_CONTACT_LOADED;
					getMessageHandler(FriendActivity.this).sendMessage(msg);
				} catch (Exception e) {
					Log.e(StoragePaths.emptyValue, e.getMessage(), e);
				}finally{
					FriendActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FriendActivity.this.hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Works like sendAdapterUpdate but uses SEARCHED, so an empty list is refilled by an
	 * empty-query search before it reaches the adapter.
	 */
	public final void sendFilteredList(final ArrayList<FriendData> froms) {
		showProgressDialog(R.string.wait, false);
		new Thread(new Runnable() {

			public void run() {

				try {
					Message msg = Message.obtain();
					msg.what = SEARCHED;
					msg.obj = froms;
					getMessageHandler(FriendActivity.this).sendMessage(msg);
				} catch (Exception e) {
					Log.e(StoragePaths.emptyValue, e.getMessage(), e);
				}finally{
					FriendActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FriendActivity.this.hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}
}
