/*
 * Lists every group IMManager knows and works in two modes, chosen by the "FromJS" extra. In
 * normal mode a tap opens that group's message list, and the title buttons go back or open group
 * creation, each reporting an analytics event. In JS mode, entered through start with a listener
 * kept in a static field, rows become selectable and the selection is gathered by group id. The
 * result, or null on back, is then handed to that listener as JSON before the screen closes. The
 * activity registers itself with the group manager in setListeners and unregisters in onDestroy;
 * its callbacks change groupInfos on the main thread and post message 1 to ListHandler to refresh
 * the adapter.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.js.handler.JSHandlerListener;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.CreateGroupActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsAgent;
import unnamed.ChatCleaner;
import unnamed.EventConst;
import unnamed.GroupListAdapter;
import unnamed.IMManager;
import unnamed.StringResolver;

/**
 * 讨论组
 */
public class IMGroupListActivity extends BaseActivity implements SIXmppGroupManagerListener, AdapterView.OnItemClickListener {
    public ListView listView;
    public TitleView titleView;
    public GroupListAdapter adapter;
    /**
     * The list given to the adapter; setValues clears and refills it in place instead of replacing
     * it.
     */
    public ArrayList<SIXmppGroupInfo> groupInfos;
    public boolean fromJs = false;
    /**
     * Maps group id to group name; it is created only in JS mode, so it stays null otherwise.
     */
    public HashMap<String, String> selectedGroups;
    /**
     * Static, so the listener set in start is visible to the activity instance created from its
     * intent; a later start call replaces it for every instance.
     */
    public static JSHandlerListener jsListener ;
    
    
    /**
     * Stores the listener before launching, so it is in place by the time onCreate reads the
     * FromJS extra.
     */
    public static void start(Context context,boolean fromJS, JSHandlerListener jsHandlerListener){
    	jsListener = jsHandlerListener;
    	Intent i = new Intent(context,
				IMGroupListActivity.class);
		i.putExtra("FromJS", fromJS);
		context.startActivity(i);
    }

    public static class ListHandler extends Handler{
        public WeakReference<IMGroupListActivity> activityRef;
        public ListHandler(IMGroupListActivity activity){
            activityRef = new WeakReference<IMGroupListActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // The reference may already be cleared once the activity is collected; the message is
            // then dropped.
            IMGroupListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case 1:
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
            }
        }
    }
    
    public ListHandler handler = new ListHandler(this);

    public void initContentView() {
        setContentView(R.layout.app_im_group_list);
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.im_group_list_LV);
        // Only JS mode swaps the right title button's background for the finish icon.
        if (fromJs) {
            titleView = (TitleView) findViewById(R.id.im_group_list_title);
            titleView.getRightView().setBackground(
                    StringResolver.getInstance().getDrawable(R.drawable.ic_finish));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            // In JS mode, backing out reports null to the listener, which sets it apart from a
            // confirmed selection.
            if (fromJs) {
                if(jsListener != null) {
                	jsListener.dealed(null);
                }
                finish();
            } else {
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.GROUP_LIST_BACK, null, null);
                finish();
            }
        } else if (id == R.id.common_title_TV_right) {
            if (fromJs) {
                // With nothing selected and a listener present, only a toast is shown, and the
                // finish call after the if/else still closes the screen without notifying the
                // listener.
                if (selectedGroups.size() == 0 && jsListener != null) {
                    toastToMessage(R.string.select_one_above);
                } else {
                    // Example: selecting g1 named A yields
                    // {"status":"1","list":[{"groupid":"g1","groupname":"A"}]}; an entry whose
                    // JSON put fails is logged and left out.
                    JSONArray json = new JSONArray();
                    for (Map.Entry<String, String> entry : selectedGroups.entrySet()) {
                        try {
                            JSONObject js = new JSONObject();
                            js.put("groupid", entry.getKey());
                            js.put("groupname", entry.getValue());
                            json.put(js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject jsObject = new JSONObject();
                    try {
                        jsObject.put("status", "1");
                        jsObject.put("list", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsListener != null) {
                        jsListener.dealed(jsObject);
                    }
                }
                finish();
            } else {
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.GROUP_LIST_CREATE, null, null);
                Intent in = new Intent(this, CreateGroupActivity.class);
                startActivity(in);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode must be read first, because initViews, setValues and setListeners all branch on
        // it; setListeners also needs the adapter that setValues creates.
        fromJs = getIntent().getBooleanExtra("FromJS", false);
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatCleaner.getInstance().getGroupManager().removeGroupManagerListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent in = new Intent(this, IMGroupMessageListActivity.class);
        // Position indexes groupInfos, the list the adapter was built on.
        in.putExtra("data", groupInfos.get(position).groupid);
        startActivity(in);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(EventConst.GROUP_LIST_PAGE);
    }

    public void setListeners() {

        ChatCleaner.getInstance().getGroupManager().addGroupManagerListener(this);

        listView.setOnItemClickListener(this);
        if (fromJs) {
            // Set only in JS mode; adapter.groups is read by position to get the id and the name.
            adapter.selectListener = new GroupListAdapter.OnSelectListener() {

                @Override
                public void onSelect(int position, boolean isClick) {
                    if (selectedGroups != null) {
                        // A click adds the group and an unclick removes it; keying by id means a
                        // second add is ignored and the first name is kept.
                        if (isClick) {
                            if (!selectedGroups.containsKey(adapter.groups.get(position).groupid)) {
                                selectedGroups.put(adapter.groups.get(position).groupid, adapter.groups
                                        .get(position).name);
                            }
                        } else {
                            if (selectedGroups.containsKey(adapter.groups.get(position).groupid)) {
                                selectedGroups.remove(adapter.groups.get(position).groupid);
                            }
                        }
                    }
                }
            };
        }
    }

    public void setValues() {
        if (fromJs) {
            // Each call starts a fresh, empty selection in JS mode.
            selectedGroups = new HashMap<String, String>();
        }
        if (groupInfos == null) {
            groupInfos = new ArrayList<SIXmppGroupInfo>();
        } else {
            groupInfos.clear();
        }
        groupInfos.addAll(IMManager.getInstance().getAllGroupInfos());

        if (adapter == null) {
            adapter = new GroupListAdapter(this, groupInfos);
            // Selectable is set on both a new and an existing adapter, so a refresh keeps
            // selection on in JS mode.
            if (fromJs) {
                adapter.selectable = true;
            }
            listView.setAdapter(adapter);
        } else {
            if (fromJs) {
                adapter.selectable = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Group callbacks may come from other threads, so the list the adapter shares is changed on
     * the main thread, followed by a posted refresh.
     */
    @Override
    public void joinNewGroup(final SIXmppGroupInfo groupInfo) {
        runOnUiThread(new Runnable() {
            public void run() {
                boolean isHas = false;
                try {
                    // Skips groups already listed by id, so a repeated join adds no duplicate row;
                    // any exception is swallowed and the refresh is still posted.
                    for (SIXmppGroupInfo sixmppGroupInfo : groupInfos) {
                        if (groupInfo.groupid.equals(sixmppGroupInfo.groupid)) {
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        groupInfos.add(groupInfo);
                    }
                } catch (Exception e) {
                }
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void leaveGroup(final String groupId, String account) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    SIXmppGroupInfo remove = null;
                    for (SIXmppGroupInfo sixmppGroupInfo : groupInfos) {
                        // Removes at most the first entry with this id.
                        if (groupId.equals(sixmppGroupInfo.groupid)) {
                            remove = sixmppGroupInfo;
                            break;
                        }
                    }
                    if (remove != null) {
                        groupInfos.remove(remove);
                    }
                } catch (Exception e) {
                }
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void updGroupName(String groupId, String name) {
        // Name changes only post a refresh; the list contents are left as they are.
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void joinMember(String groupId, ArrayList<String> accounts) {
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Role changes trigger nothing here.
     */
    @Override
    public void updRoleType(String groupId, String account, SIXmppGroupInfo.RoleType type) {
    }

    @Override
    public void queryMember(String groupId) {
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void removeMember(String groupId, String account) {
        handler.obtainMessage(1).sendToTarget();
    }

}
