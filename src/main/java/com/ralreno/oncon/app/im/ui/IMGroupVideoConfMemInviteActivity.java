/*
 * Lets the user pick group members to invite into a video conference, then opens the conference
 * screen with those picks. onCreate reads the channel and group id from the launching intent,
 * looks up the group's info, starts a background members query and calls setValues. setValues
 * rebuilds the owner and member rows on a worker thread under the activity lock, then hands off to
 * doSearch. doSearch filters the rows on another thread and publishes them to searchResults on the
 * UI thread. onClick checks selectedMembers, which is handed to the adapter, and packs it into the
 * launch intent; a friend-changed broadcast reruns setValues.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.ChatCleaner;
import unnamed.IMManager;
import unnamed.GroupInfo;
import unnamed.MemberInviteAdapter;
import unnamed.AppConfig;
import unnamed.PinyinComparator;
import unnamed.StoragePaths;
import unnamed.AppSessionManager;
import unnamed.ContactNameResolver;
import unnamed.PinyinUtil2;
import unnamed.Conference;

/**
 * Implements the letter-strip listener so that touching a letter jumps the list to that section
 * and flashes the letter in a floating overlay.
 */
public class IMGroupVideoConfMemInviteActivity extends BaseActivity
        implements MyLetterListView.OnTouchingLetterChangedListener {

    /**
     * How long the letter overlay stays up after the latest touch; each new touch cancels the
     * pending hide and restarts this countdown.
     */
    private static final long LETTER_OVERLAY_DURATION_MS = 1500L;

    /** 最大群成员 */
    private static final int MAX_GROUP_MEMBERS = 20;

    /**
     * Replaced in onCreate by the intent's channel extra, which may be null; navigateBackToConf
     * treats null like empty.
     */
    public String str_channel = "";

    public OnNotiReceiver notiReceiver;
    /**
     * Resolves a member id to the display name stored in column 1 of each row; set in
     * initController before any load runs.
     */
    public ContactNameResolver contactProvider;

    /**
     * Holds only the group id read from the intent; its confId is the key for the group info
     * lookup and the argument of the members query.
     */
    public Conference groupParams;
    public GroupInfo groupInfo;

    public ListView memberListView;
    public MyLetterListView letterListView;
    public TextView overlayText;
    public SearchBar searchBar;

    /**
     * The adapter displays this same list instance, so it is only cleared and refilled on the UI
     * thread, never replaced.
     */
    public ArrayList<String[]> searchResults = new ArrayList<String[]>();
    public MemberInviteAdapter memberAdapter;
    /**
     * Ids of the contacts picked for the invite, passed by reference to the adapter; onClick
     * validates its size and getSelectedMembersMap turns it into the intent extra.
     */
    public ArrayList<String> selectedMembers = new ArrayList<String>();

    public Handler handler;
    public HideOverlayTask hideOverlayTask;
    /**
     * Each row is a String[4]: id, display name, pinyin of the name, and section label. Owners
     * come before members in every search result, and both lists are rebuilt and read only while
     * holding the activity lock.
     */
    public ArrayList<String[]> ownerItems = new ArrayList<String[]>();
    /**
     * Member rows carry their uppercase pinyin initial as the label, whereas owner rows all carry
     * the group-master string, so owners form one section of their own.
     */
    public ArrayList<String[]> memberItems = new ArrayList<String[]>();

    /**
     * Sends a members query for the conference id off the UI thread, then rebuilds the rows
     * through setValues. The call's return value is not kept, and a failure is only logged.
     */
    public class MembersLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... strArr) {
            try {
                ChatCleaner.getInstance()
                        .getImClient()
                        .chatroom_members_query(
                                IMGroupVideoConfMemInviteActivity.this.groupParams.confId);
            } catch (Exception e) {
                com.ralreno.core.util.Log
                        .e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String str) {
            // Runs on the UI thread; the null check skips the rebuild when the group lookup in
            // onCreate found nothing.
            if (IMGroupVideoConfMemInviteActivity.this.groupInfo != null) {
                IMGroupVideoConfMemInviteActivity.this.setValues();
            }
        }

        @Override
        public void onProgressUpdate(Integer... numArr) {
        }
    }

    /**
     * A single instance is created in initController, so handler.removeCallbacks can match it and
     * cancel it before each repost.
     */
    public class HideOverlayTask implements Runnable {
        public HideOverlayTask() {
        }

        @Override
        public void run() {
            IMGroupVideoConfMemInviteActivity.this.overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Matching is a case-sensitive substring test against the id or the display name, not the
     * pinyin. For example, searching "li" keeps any row whose id or name contains "li". Empty text
     * returns every owner, then every member.
     */
    public final void doSearch() {
        showProgressDialog(R.string.wait, false);

        new Thread() {
            @Override
            public void run() {
                // The text is read once on this worker thread, and that snapshot decides the whole
                // pass.
                String searchText = searchBar.searchEdit.getText().toString();

                final ArrayList<String[]> results = new ArrayList<String[]>();
                try {
                    synchronized (IMGroupVideoConfMemInviteActivity.this) {
                    if (TextUtils.isEmpty(searchText)) {
                        results.addAll(ownerItems);
                        results.addAll(memberItems);
                    } else {
                        for (String[] member : ownerItems) {
                            if (member[0].indexOf(searchText) > -1
                                    || member[1].indexOf(searchText) > -1) {
                                results.add(member);
                            }
                        }
                        for (String[] member : memberItems) {
                            if (member[0].indexOf(searchText) > -1
                                    || member[1].indexOf(searchText) > -1) {
                                results.add(member);
                            }
                        }

                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Results are built in a local list and copied into searchResults only on the UI
                // thread, so the adapter never sees a half-filled list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            searchResults.clear();
                            searchResults.addAll(results);
                            // The first pass creates and attaches the adapter. Later passes only
                            // notify it, because searchResults is still the same list object.
                            if (memberAdapter == null) {
                                memberAdapter = new MemberInviteAdapter(
                                        IMGroupVideoConfMemInviteActivity.this, searchResults,
                                        selectedMembers);
                                memberListView.setAdapter(memberAdapter);
                            } else {
                                memberAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The dialog shown at the start of doSearch is closed here even if the
                            // update throws.
                            hideProgressDialog();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void finishNoti(String str) {
        super.finishNoti(str);

        // Only the friend-changed notice triggers setValues, which resolves every display name
        // again. It is posted to the UI thread because setValues shows a dialog.
        if ("ONCON_FRIEND_CHANGED".equals(str)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMGroupVideoConfMemInviteActivity.this.setValues();
                }
            });
        }
    }

    /**
     * Reruns the search with whatever text the bar now holds.
     */
    public final void clearSearch() {
        doSearch();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The letter is looked up in the adapter's section index. If it is absent, or the adapter
        // is not built yet, the list stays put but the overlay still shows.
        if (memberAdapter != null && memberAdapter.getAlphaIndexer().get(s) != null) {
            memberListView.setSelection(memberAdapter.getAlphaIndexer().get(s)
                    .intValue());
        }
        overlayText.setText(s);
        overlayText.setVisibility(View.VISIBLE);
        // Cancelling first keeps just one hide pending, so rapid touches keep the letter visible
        // until 1.5 s after the last one.
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, LETTER_OVERLAY_DURATION_MS);
    }

    public void initContentView() {
        setContentView(R.layout.app_im_group_videoconf_mem_invite);
    }

    /**
     * Must run before initViews and setListeners: the letter handler uses handler and
     * hideOverlayTask, and the loads use contactProvider.
     */
    public void initController() {
        contactProvider = IMManager.getInstance().getContactManager();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
    }

    public void initViews() {
        memberListView = (ListView) findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView) findViewById(
                R.id.friend_MLLV);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.searchEdit.setHint(R.string.search_memo2);

        // Inflated with no parent because it lives in its own window, not in the activity layout.
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);

        overlayText.setVisibility(View.INVISIBLE);

        // The overlay window is neither focusable nor touchable, so touches pass through to the
        // letter strip and list underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        try {
            // If adding throws, the error is logged and the activity carries on; onDestroy guards
            // the matching removal.
            windowManager.addView(overlayText, lp);
        } catch (Exception e) {
            com.ralreno.core.util.Log
                    .e(StoragePaths.emptyValue, e.getMessage(), e);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first clears a non-empty search; only with an empty bar does it leave the screen,
        // after reopening the conference screen when the channel asks for it.
        if (!TextUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
            searchBar.searchEdit.setText("");
        } else {
            navigateBackToConf();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            navigateBackToConf();
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Empty selections and selections over the limit are both rejected before any intent
            // is built.
            if (this.selectedMembers.size() == 0) {
                super.toastToMessage(R.string.please_choose_contacts);
                return;
            } else if (this.selectedMembers.size() > MAX_GROUP_MEMBERS) {
                super.toastToMessage(R.string.message_limit_people);
                return;
            }
            // Launch code 24 and the members map are the extras sent with the conference action;
            // setPackage keeps that implicit action inside this app.
            Intent intent = new Intent(getString(R.string.action_conf));
            intent.setPackage(getPackageName());
            intent.putExtra("launch", 24);
            intent.putExtra("members", getSelectedMembersMap());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initController();
        initContentView();
        initViews();
        str_channel = getIntent().getStringExtra("channel");
        groupParams = new Conference();
        groupParams.confId = getIntent().getStringExtra("groupId");
        // The group info lookup and the members query both key on the groupId extra; setValues
        // runs now and again once MembersLoadTask finishes.
        groupInfo = IMManager.getInstance().getGroupInfo(this.groupParams.confId);
        new MembersLoadTask().execute(new String[0]);

        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes setListeners' receiver registration and initViews' overlay window; the removal is
        // wrapped because the add may have failed.
        AppSessionManager.unregisterLocalReceiver(
                this, notiReceiver);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        try {
            windowManager.removeViewImmediate(overlayText);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Called from setValues while it holds the activity lock. It iterates a copy of
     * groupInfo.members. For example, a name whose pinyin is "wang" gets the label "W".
     */
    public final void loadMembers() {
        memberItems.clear();
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(this.groupInfo.members);
        for (String str : arrayList) {
            String[] strArr = new String[4];
            strArr[0] = str;
            strArr[1] = this.contactProvider.getDisplayName(str);
            strArr[2] = PinyinUtil2.toPinyin(strArr[1]);
            // Members are indexed by the uppercased first character of their pinyin; a contact
            // whose pinyin is empty is indexed under "#".
            strArr[3] = TextUtils.isEmpty(strArr[2]) ? "#"
                    : String.valueOf(Character.toUpperCase(strArr[2].charAt(0)));
            memberItems.add(strArr);
        }
        try {
            // A sort failure is only logged, and loading still completes.
            Collections.sort(memberItems, new PinyinComparator());
        } catch (Exception e) {
            com.ralreno.core.util.Log
                    .e(StoragePaths.emptyValue, e.getMessage(), e);
        }
    }

    /**
     * Uses the same row layout as loadMembers, but every owner gets the group-master label, so all
     * owners share one section; they are sorted by PinyinComparator as members are.
     */
    public final void loadOwners() {
        ownerItems.clear();
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(this.groupInfo.owners);
        for (String str : arrayList) {
            String[] strArr = new String[4];
            strArr[0] = str;
            strArr[1] = this.contactProvider.getDisplayName(str);
            strArr[2] = PinyinUtil2.toPinyin(strArr[1]);
            strArr[3] = getString(R.string.group_info_master);
            this.ownerItems.add(strArr);
        }
        try {
            Collections.sort(this.ownerItems, new PinyinComparator());
        } catch (Exception e) {
            com.ralreno.core.util.Log
                    .e(StoragePaths.emptyValue, e.getMessage(), e);
        }
    }

    /**
     * Maps each selected id to itself. Duplicate ids collapse to one entry, so the map can be
     * smaller than the selection.
     */
    public final HashMap<String, Object> getSelectedMembersMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        int size = this.selectedMembers.size();
        for (int i = 0; i < size; i++) {
            String str = this.selectedMembers.get(i);
            map.put(str, str);
        }
        return map;
    }

    public void setListeners() {
        letterListView.setOnTouchingLetterChangedListener(this);
        // Both clearing and searching go through doSearch.
        searchBar.onSearchListener = new SearchBar.OnSearchListener() {
            @Override
            public void clear() {
                IMGroupVideoConfMemInviteActivity.this.clearSearch();
            }

            @Override
            public void search() {
                IMGroupVideoConfMemInviteActivity.this.doSearch();
            }
        };
        // The local receiver forwards ONCON_FRIEND_CHANGED to finishNoti. It is registered after
        // the views exist and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ONCON_FRIEND_CHANGED");
        this.notiReceiver = new OnNotiReceiver();
        this.notiReceiver.addListener("ONCON_FRIEND_CHANGED", this);
        AppSessionManager.registerLocalReceiver(
                this, this.notiReceiver, intentFilter);
    }

    /**
     * Shows a wait dialog, rebuilds the rows on a worker, then hides the dialog and starts
     * doSearch, which shows its own dialog.
     */
    public void setValues() {
        showProgressDialog(R.string.wait, false);

        new Thread() {
            @Override
            public void run() {
                try {
                    // Owners and members are rebuilt on this worker thread while doSearch() reads
                    // the same lists on another thread; both hold the activity lock, so the two
                    // overlapping loads from onCreate run one after the other.
                    synchronized (IMGroupVideoConfMemInviteActivity.this) {
                        loadOwners();
                        loadMembers();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        doSearch();
                    }
                });
            }
        }.start();
    }

    /**
     * A null or empty channel, or any value other than "confin", does nothing. Called before
     * leaving from both the back key and the left title button.
     */
    public final void navigateBackToConf() {
        if (TextUtils.isEmpty(str_channel)) {
            return;
        }
        if ("confin".equals(str_channel)) {
            Intent chatConfIntent = new Intent(getString(R.string.action_conf));
            chatConfIntent.setPackage(getPackageName());
            startActivity(chatConfIntent);
        }
    }
}
