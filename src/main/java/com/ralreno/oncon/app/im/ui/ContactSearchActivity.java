/*
 * Lets the user search by typing into a search bar, then opens the chosen result. Each text change
 * or search action cancels any running SearchTask and starts a new one. The task gathers matches
 * for the normalized keyword from four sources off the main thread, then replaces the shared
 * results list that the list adapter shows. A tap on a row picks a detail or message screen by the
 * runtime type of the result. isSearching records that a search has posted results, and clearing
 * the bar resets the screen only after that.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.MngSelfInfoActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMManager;
import unnamed.AppConfig;
import unnamed.ContactSearchAdapter;
import unnamed.CurrentDataStore;
import unnamed.ContactNavigator;
import unnamed.StringUtils3;
import unnamed.PublicAccountManager;

public class ContactSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	public ListView listView = null;
	public ContactSearchAdapter resultAdapter;
	/**
	 * Raw list shared by the adapter and the search task; onItemClick acts only on MemberData,
	 * FriendData, SIXmppGroupInfo and PublicAccountData entries and ignores any other type.
	 */
	public ArrayList results;
	
	/**
	 * Current search; replaced on every new search because an AsyncTask can run only once, and set
	 * to null once its results are posted.
	 */
	public SearchTask searchTask;
	/**
	 * Set true when a search posts results; the bar's clear callback resets the screen only while
	 * this is true.
	 */
	public boolean isSearching = false;
	public MemberHelper mem;
	public PublicAccountManager amm;
	public CurrentDataStore memberhandler;
	public SearchBar searchBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberhandler = new CurrentDataStore(this);
		amm = new PublicAccountManager(this);
		// Member lookups are scoped to the username read when the screen is created.
		mem = new MemberHelper(AccountData.getInstance().getUsername());
		results = new ArrayList<Object>();
		
		initView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (this.searchTask != null) {
				// A cancelled AsyncTask skips onPostExecute, so no results are written into a
				// destroyed screen.
				searchTask.cancel(true);
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}
	
	public final void initView() {
		this.setContentView(R.layout.activity_contact_search);

		if(AppConfig.immersiveStatusBar) {
			findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
		}

		listView = (ListView)findViewById(R.id.im_thread_list_DLL);
		listView.setOnItemClickListener(this);
		// The adapter wraps the same results list, so later changes only need
		// notifyDataSetChanged.
		resultAdapter = new ContactSearchAdapter(this, results);
		listView.setAdapter(resultAdapter);

		initSearchBar();
	}


	@Override
	public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_right) {
            Intent intent = new Intent(this, ContactMsgCenterActivity2.class);
            intent.putExtra("launch",2);
            startActivity(intent);

        } else if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_center_linear) {

        } else if (id == R.id.im_thread_list_Button_sethead) {
            Intent intent = new Intent(this,
                    MngSelfInfoActivity.class);

            startActivity(intent);
        } else if (id == R.id.top_search_right_txt ||
                id == R.id.im_empty_view) {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchBar.searchInput
                    .getWindowToken(),
                    0);
            finish();
        }
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// No header views are added, so the row position indexes results directly.
		Object data  = results.get(position);
		if(data instanceof MemberData){
			MemberData m=(MemberData)data;
			// Stores the member's enter_code and empid before opening the detail screen by mobile
			// number.
			memberhandler.saveEnterCode(m.enter_code,m.empid);
			ContactNavigator.showFriendDetailByMobile(this,m.mobile);
		}else if(data instanceof FriendData){
			PersonInfoData m = new PersonInfoData();
			FriendData friend=(FriendData)data;
			m.mobile=friend.mobile;
			m.name=friend.contactName;
			// Friends open the same detail screen as members, looked up by mobile number.
			ContactNavigator.showFriendDetailByMobile(this,m.mobile);
		}else if(data instanceof SIXmppGroupInfo){
			Intent i = new Intent(this,IMGroupMessageListActivity.class);
			i.putExtra("data", ((SIXmppGroupInfo)data).groupid);
			startActivity(i);
		}else if(data instanceof PublicAccountData){
			Intent i = new Intent(this,IMMessageListActivity.class);
			PublicAccountData pcd = (PublicAccountData)data;
			i.putExtra("data", pcd.id);
			i.putExtra("key_contactinfo_name", pcd.name);
			startActivity(i);
		} 
		
	}

	public final void initSearchBar() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.searchInput
		.setHint(getString(R.string.search_memo_message));
	// Both the explicit search action and every text change run doSearch, so the search restarts
	// on each keystroke.
	searchBar.searchListener = new SearchBar.SearchListener() {
		
		@Override
		public void clear() {
			if (isSearching){
				clearSearch();
			}
		}
		
		@Override
		public void search() {
			doSearch();
		}
	};

	searchBar.textChangedListener = new SearchBar.TextChangedListener() {

		@Override
		public void textChanged() {

			doSearch();

		}
	};
	searchBar.init();
	}

	public final void clearSearch(){
		  try {
			  if (searchTask != null){
			  searchTask.cancel(true);
			  }
			// A fresh task is prepared because a cancelled AsyncTask cannot be executed again.
			searchTask = new SearchTask();
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
			isSearching = false;
			searchBar.searchInput.setText("");
			listView.setAdapter(resultAdapter);
			listView.setVisibility(View.GONE);
	  }

	  public final void doSearch(){
	  	try {
			if (searchTask != null) {
				searchTask.cancel(true);
			}
			searchTask = new SearchTask();
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	  	String input = searchBar.searchInput.getText().toString();
	  	input = StringUtils3.normalize(input);
	  	String allEmpty = input;
		  // Input that is empty after normalizing hides the list and returns; the task prepared
		  // above is never executed.
		  if (TextUtils.isEmpty(allEmpty)) {
		  	if (listView.getVisibility() == View.VISIBLE) {
		  		listView.setVisibility(View.GONE);

		  	}
			  return;
		  }else{
		  	if (listView.getVisibility() == View.GONE) {
		  		listView.setVisibility(View.VISIBLE);
		  	}
		  }
		  // Old rows are cleared at once so stale results are not shown while the new task runs.
		  results.clear();
		  resultAdapter.notifyDataSetChanged();
		  try {
		  // execute throws if the task has already been executed, so the call is guarded.
		  searchTask.execute(input);
		  }catch (Throwable e){
		      Log.printStackTrace(e);
		  }
	  }

    public class SearchTask extends AsyncTask<String, Void, List> {

        public SearchTask() {
        	
        }
        
		@Override
		public List doInBackground(String... params) {
			String keyword = params[0];
			List result = new ArrayList();

			result.addAll(IMManager.getInstance().searchGroups(keyword));
			result.addAll(ContactManager.instance(ContactSearchActivity.this).search(keyword));
			result.addAll(mem.search(keyword));
			result.addAll(amm.findAccountLists(keyword));
			return result;
		}
		
		@Override
		public void onPostExecute(List result) {
			results.clear();
			results.addAll(result);
			resultAdapter.notifyDataSetChanged();
			if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
			isSearching = true;
			// An empty result still shows the empty list and adds a toast.
			if (results.size() <= 0) {
				toastToMessage(R.string.no_search_data);
			}
			// Dropping the reference marks that no search is running.
			searchTask = null;
		}

    }


}
