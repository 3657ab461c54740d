/*
 * Builds the conference entry screen. A header lets the user type a conference number to join,
 * start an instant meeting in their own room, book a meeting or live session, or act on today's
 * booking in their own room, and a pull-to-refresh list of reservations sits below it. The room id
 * and password come from AccountData or, when it has none, from a background query, and are kept
 * in static fields that every instance shares. Worker threads fetch data and post the results to
 * uiHandler, which updates the list, the empty image and the header. AppConfig.liveEnabled picks
 * both the reservation endpoint and how each JSON entry maps onto ConfEnterData.
 */
package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConfEnterData;
import com.ralreno.oncon.widget.CustomWebTitleView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CallLauncher;
import unnamed.BoolCodec;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.ConfEnterAdapter;
import unnamed.ConfMenuController;
import unnamed.StringUtil2;
import unnamed.ClickGuard;

public class ConfEnterFragment extends BaseFragment {
    public EditText confInput;
    public TextView enterButton;
    public ConfEnterAdapter confAdapter;
    /**
     * Handed to confAdapter in initViews, then cleared and refilled in place by the handler before
     * the adapter is notified.
     */
    public List<ConfEnterData> confList = new ArrayList<ConfEnterData>();
    public ConfMenuController confOperator;
    /**
     * Created first in onCreateView because initViews passes it to the adapter and the click
     * handlers use it to start or join calls.
     */
    public CallLauncher confManager;

    public SwipeRefreshLayout refreshLayout;
    public ImageView emptyView;
    public ListView listView;
    public CustomWebTitleView titleView;
    /**
     * Holds the "from" argument and decides the title's visibility in initViews.
     */
    public String sourceTag;

    public LinearLayout startConfLayout, arrangeConfLayout, startLivingLayout;
    public TextView startButton, inviteButton, editButton; //我的会议
    /**
     * Static, so the value outlives any one fragment and is shared by all instances; set from
     * AccountData or from the room-info reply.
     */
    public static String currentConfId = ""; //我的会议号
    public TextView confIdText;
    public static String currentConfPass = ""; //我的会议密码

    public static String getConfId3() {
        return currentConfId;
    }

    /**
     * Stores the id and returns the same value.
     */
    public static String setConfId2(String id) {
        currentConfId = id;
        return id;
    }

    public static String getConfPass2() {
        return currentConfPass;
    }

    /**
     * Stores the password and returns the same value; findConfByPass reads it to locate today's
     * booking in the user's own room.
     */
    public static String setConfPass2(String pass) {
        currentConfPass = pass;
        return pass;
    }

    public ImageView clearButton;

    /**
     * Factory that stores the caller tag under "from"; initViews shows the title for
     * "FragmentMainActivity", hides it for "ConfEnterActivity" and leaves the layout default for
     * any other value.
     */
    public static ConfEnterFragment newInstance(String from) {
        ConfEnterFragment fragment = new ConfEnterFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept in fields so onDestroyView can pass these same instances to removeListener.
     */
    public ArrangeMeetingActivity.ConfListListener meetingListener;
    public ConfInfoActivity.ConfDelListener confDelListener;
    public ArrangeLivingActivity.ListUpdateListener livingListener;
    public ArrangeLiveInfoActivity.LiveDelListener liveDelListener;

    /**
     * When AccountData has no room id, it queries room info on a new thread and posts the reply as
     * what 2, and the handler stores it. Otherwise it copies the id and password into the static
     * fields and updates the header right away. It writes confIdText, so it must run after
     * initViews.
     */
    public final void initConfId() { //保存我的会议号和会议密码。
        if(TextUtils.isEmpty(AccountData.getInstance().getConfId())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OnconApiClient apiClient = new OnconApiClient(MyApplication.getApplicationInstance());
                    ApiResult apiResult = apiClient.queryMyConfRoomInfo();
                    // A null reply posts no message, so the stored id and the header stay as they
                    // were.
                    if (apiResult != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = apiResult;
                        uiHandler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            setConfId2(AccountData.getInstance().getConfId());
            setConfPass2(AccountData.getInstance().getConfPass());

            // The header label shows the stored password passed through
            // BoolCodec.formatConfNumber, the same value the handler writes after a query.
            confIdText.setText(BoolCodec.formatConfNumber(getConfPass2()));
        }
    }
    /**
     * Each of the four listeners only reloads the list; the keys must match the ones removed in
     * onDestroyView or the fragment stays registered.
     */
    public final void registerListeners() {
        meetingListener = new ArrangeMeetingActivity.ConfListListener() {
            @Override
            public void onConfListUpdate() { //arrange_meeting 更新导致list更新
                refreshData(ConfEnterFragment.this);
            }
        };
        MyApplication.getApplicationInstance().addListener("CONF_LIST_UPDATE", meetingListener);
        confDelListener = new ConfInfoActivity.ConfDelListener() {
            @Override
            public void onConfDelUpdate() { //conf_info 更新导致list更新
                refreshData(ConfEnterFragment.this);
            }
        };
        MyApplication.getApplicationInstance().addListener("CONF_LIST_DEL_UPDATE", confDelListener);

        livingListener = new ArrangeLivingActivity.ListUpdateListener() {
            @Override
            public void onListUpdate() { //arrange_living 更新导致list更新
                refreshData(ConfEnterFragment.this);
            }
        };
        MyApplication.getApplicationInstance().addListener("LIVE_LIST_UPDATE", livingListener);
        liveDelListener = new ArrangeLiveInfoActivity.LiveDelListener() {
            @Override
            public void onLiveDelUpdate() {
                refreshData(ConfEnterFragment.this);
            }
        };
        MyApplication.getApplicationInstance().addListener("LIVE_LIST_DEL_UPDATE", liveDelListener);
    }
    public void setListeners() {
        // Joins a conference by the number typed in the header.
        enterButton.setOnClickListener(v -> {
            // ClickGuard drops rapid repeat taps so one join is not started twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(confInput.getText().toString())) {
                toastToMessage(getString(R.string.please_enter) + getString(R.string.app_conf_no));
                return;
            }
            // The number reaches BoolCodec.joinConf through the host activity's intent under
            // video_conf_confPass with every space removed, so "123 456 789" becomes "123456789".
            getActivity().getIntent().putExtra("video_conf_confPass", confInput.getText().toString().replaceAll(" ", ""));
            BoolCodec.joinConf(getActivity(), confManager);
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(ConfEnterFragment.this);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Lets the pull-to-refresh gesture start only when the list sits at its very top;
            // otherwise scrolling up inside the list would trigger a reload.
            @Override
            public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
                // Guards getChildAt(0), which has nothing to return while the list has no child
                // views.
                if (listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    boolean enable = firstItemVisible && topOfFirstItemVisible;
                    // With the first row at position 0 and top 0, refresh is enabled; after
                    // scrolling 10 pixels its top is -10 and refresh is disabled.
                    getRefreshLayout(ConfEnterFragment.this).setEnabled(enable);
                }
            }

        });
        // The header view takes position 0, so list entries sit at position - 1; tapping the first
        // reservation gives position 1, which reads confList index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到会议详情
                if(AppConfig.liveEnabled) {
                    if(((ConfEnterData) getConfList(ConfEnterFragment.this).get(position - 1)).getReserveType().equals("1")) {
                        Intent intent = new Intent(getContext(), ConfInfoActivity.class);
                        intent.putExtra("reservationid", ((ConfEnterData) getConfList(ConfEnterFragment.this).get(position - 1)).getReservationid());
                        getContext().startActivity(intent);
                    } else if(((ConfEnterData) getConfList(ConfEnterFragment.this).get(position - 1)).getReserveType().equals("2")){
                        Intent intent = new Intent(getContext(), ArrangeLiveInfoActivity.class);
                        intent.putExtra("reserveId", ((ConfEnterData) getConfList(ConfEnterFragment.this).get(position - 1)).getReserveId());
                        getContext().startActivity(intent);
                    }
                } else {
                    // Without live mode, every row opens ConfInfoActivity by reservationid.
                    Intent intent = new Intent(getContext(), ConfInfoActivity.class);
                    intent.putExtra("reservationid", ((ConfEnterData) getConfList(ConfEnterFragment.this).get(position - 1)).getReservationid());
                    getContext().startActivity(intent);
                }
            }
        });
        // With no room id yet, it shows a message and starts the room query, and the user has to
        // tap again once the reply is stored; otherwise the room id is passed as both the first
        // and second argument.
        startConfLayout.setOnClickListener(v -> { //发起即时会议
            if(TextUtils.isEmpty(AccountData.getInstance().getConfId())) {
                toastToMessage(getResources().getString(R.string.quick_meeting_message));
                initConfId();
            } else {
                confManager.startConf(AccountData.getInstance().getConfId(), AccountData.getInstance().getConfId(), true);
            }
        });
        // Opens a new booking with ActivityFlag "0" and an empty reservationid, unlike the edit
        // button, which sends "1" and an existing id.
        arrangeConfLayout.setOnClickListener(v -> { //预约会议
            Intent intent = new Intent(getContext(), ArrangeMeetingActivity.class);
            intent.putExtra("fromActivity", "ConfEnterFragment");
            intent.putExtra("ActivityFlag", "0");
            intent.putExtra("reservationid", "");
            startActivity(intent);
        });
        // Live booking is offered only when AppConfig.liveEnabled is set; otherwise an
        // under-development message is shown.
        startLivingLayout.setOnClickListener(v -> { //直播
            if(AppConfig.liveEnabled) {
                Intent intent = new Intent(getContext(), ArrangeLivingActivity.class);
                intent.putExtra("fromActivity", "ConfEnterFragment");
                startActivity(intent);
            } else {
                toastToMessage(getString(R.string.underdevelopment));
            }
        });
        // Start, invite and edit all use findConfByPass(currentConfPass), so they act only when
        // the loaded list holds an entry today with the user's own room password; otherwise they
        // show not_find_conf.
        startButton.setOnClickListener(v -> { //我的会议-开始
            ConfEnterData confData = findConfByPass(currentConfPass);
            if(confData == null) {
                toastToMessage(getResources().getString(R.string.not_find_conf));
            } else {
                confManager.startConf(confData.getConfId(), confData.getConfId(), true);
            }
        });
        inviteButton.setOnClickListener(v -> { //我的会议-邀请
            ConfEnterData confData = findConfByPass(currentConfPass);
            if(confData == null) {
                toastToMessage(getResources().getString(R.string.not_find_conf));
            } else {
                // confOperator is bound to the found entry before queryLiveInvite runs.
                confOperator.init(confData);
                confOperator.queryLiveInvite();
            }
        });
        // Opens the booking screen in edit mode for today's own-room entry, passing its
        // reservationid.
        editButton.setOnClickListener(v -> {  //我的会议-编辑
            ConfEnterData confData = findConfByPass(currentConfPass);
            if(confData == null) {
                toastToMessage(getResources().getString(R.string.not_find_conf));
            } else {
                String reservationid = confData.getReservationid();
                Intent intent = new Intent(getContext(), ArrangeMeetingActivity.class);
                intent.putExtra("fromActivity", "ConfEnterFragment");
                intent.putExtra("ActivityFlag", "1");
                intent.putExtra("reservationid", reservationid);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: confManager before initViews (the adapter needs it), initViews before
        // initConfId and setListeners (both use its views), and loadConfList before the update
        // listeners start triggering reloads.
        confManager = new CallLauncher(getContext());
        View view = inflater.inflate(R.layout.fragment_conf_enter, container, false);
        initViews(view);
        initConfId();
        loadConfList();
        setListeners();
        registerListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the exact instances added in registerListeners, under the same keys, so update
        // events no longer reload this fragment after its views are gone.
        super.onDestroyView();
        MyApplication.getApplicationInstance().removeListener("CONF_LIST_UPDATE", meetingListener);
        MyApplication.getApplicationInstance().removeListener("CONF_LIST_DEL_UPDATE", confDelListener);
        MyApplication.getApplicationInstance().removeListener("LIVE_LIST_UPDATE", livingListener);
        MyApplication.getApplicationInstance().removeListener("LIVE_LIST_DEL_UPDATE", liveDelListener);
    }

    /**
     * Finds the views, adds the inflated header to the list before the adapter is set, and wires
     * the header's input and clear button.
     */
    public void initViews(View mContainer) {
        emptyView = mContainer.findViewById(R.id.iv_empty);
        listView = mContainer.findViewById(R.id.listView);
        titleView = mContainer.findViewById(R.id.conf_title);
        refreshLayout = mContainer.findViewById(R.id.refreshL);

        LinearLayout view = (LinearLayout) View.inflate(getContext(), R.layout.fragment_conf_enter_header, null);

        confAdapter = new ConfEnterAdapter(getActivity(), confManager, confList);
        // The header is added as not selectable, takes position 0 and shifts every entry by one in
        // the item-click handler.
        listView.addHeaderView(view, null, false);
        listView.setAdapter(confAdapter);
        confIdText = view.findViewById(R.id.tv_conf_id);

        clearButton = view.findViewById(R.id.cancel);
        // Empties the input; the text watcher then hides this button again.
        clearButton.setOnClickListener(v -> {
            confInput.setText("");
        });
        confInput = view.findViewById(R.id.name);
        // Shows the clear button only while the input holds text.
        confInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        enterButton = view.findViewById(R.id.enter);

        startConfLayout = view.findViewById(R.id.ly_startConf);
        arrangeConfLayout = view.findViewById(R.id.ly_arrangeConf);
        startLivingLayout = view.findViewById(R.id.ly_startLiving);
        startButton = view.findViewById(R.id.tv_start);
        inviteButton = view.findViewById(R.id.tv_invite);
        editButton = view.findViewById(R.id.tv_edit);

        confOperator = new ConfMenuController(getActivity());

        // 判断是否显示title
        if (getArguments() != null) {
            sourceTag = getArguments().getString("from");
        }
        // Any other tag, or no arguments, leaves the title at the layout's own visibility.
        if ("FragmentMainActivity".equals(sourceTag)) {
            titleView.setVisibility(View.VISIBLE);
        } else if ("ConfEnterActivity".equals(sourceTag)) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point that the update listeners and pull-to-refresh use to reload the list.
     */
    public static void refreshData(ConfEnterFragment confEnterFragment) {
        confEnterFragment.loadConfList();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, and the handler holds the fragment only through a weak reference.
     */
    public ConfEnterHandler uiHandler = new ConfEnterHandler(this);

    /**
     * Live mode queries video reservations and otherwise the user's reservations; both replies
     * arrive as what 1, and the handler parses each format.
     */
    public final void loadConfList() {
        if(AppConfig.liveEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OnconApiClient client = new OnconApiClient(MyApplication.getApplicationInstance());
                    ApiResult result = client.queryVideoReserveList("", "");
                    if (result != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        uiHandler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OnconApiClient client = new OnconApiClient(MyApplication.getApplicationInstance());
                    ApiResult result = client.queryMyReservation("", "");
                    if (result != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        uiHandler.sendMessage(msg);
                    }
                }
            }).start();

        }
    }

    /**
     * Receives worker-thread replies: what 1 carries the reservation list and what 2 carries room
     * info.
     */
    public class ConfEnterHandler extends Handler {
        /**
         * Each use calls get() on the reference again instead of keeping a strong copy.
         */
        public WeakReference<ConfEnterFragment> mFragment;

        public ConfEnterHandler(ConfEnterFragment confEnterFragment) {
            this.mFragment = new WeakReference<>(confEnterFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases cast obj to ApiResult; the payload is a JSONArray for the list and a
            // JSONObject for room info.
            ApiResult result = (ApiResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // The refresh indicator is stopped before the status is checked, so it stops
                    // on failure replies as well.
                    getRefreshLayout(mFragment.get()).setRefreshing(false);
                    // Status "0" takes the parsing branch; any other status shows the reply
                    // message, or conf_list_message when that is empty.
                    if ("0".equalsIgnoreCase(result.getStatus())) {
                        JSONArray array = (JSONArray) result.getData();

                        // Live entries carry reserveType and live fields; confName, optUser and
                        // repeatType are not read in this branch.
                        if(AppConfig.liveEnabled) {
                            try {
                                // The list is cleared before parsing, so on a JSONException
                                // partway through it holds only the entries read so far and the
                                // adapter is notified of them.
                                getConfList(mFragment.get()).clear();
                                for(int i = 0; i < array.length(); i++) {
                                    ConfEnterData data = new ConfEnterData();
                                    JSONObject object = array.getJSONObject(i);
                                    data.setReserveId(object.getString("reserveId"));
                                    // Meeting rows are opened and edited by their reservation id, which this list gives as reserveId.
                                    data.setReservationid(object.getString("reserveId"));
                                    data.setReserveType(object.getString("reserveType"));
                                    data.setName(object.getString("name"));
                                    data.setStartTime(object.getString("startTime"));
                                    data.setEndTime(object.getString("endTime"));
                                    data.setLiveAnchor(object.getString("liveAnchor"));
                                    data.setLiveIntro(object.getString("liveIntro"));
                                    data.setLiveSaved(object.getString("liveSaved"));
                                    data.setLiveReserveState(object.getString("liveReserveState"));
                                    data.setLiveId(object.getString("liveId"));
                                    data.setGroupId(object.getString("groupId"));
                                    data.setConfId(object.getString("confId"));
                                    data.setConfPass(object.getString("confPass"));
                                    data.setConfRepeatType(object.getString("confRepeatType"));
                                    getConfList(mFragment.get()).add(data);
                                }
                                // Sorted by ConfEnterData's own natural ordering before the
                                // adapter is notified, so the screen order follows that ordering
                                // and not the reply's.
                                Collections.sort(getConfList(mFragment.get()));
                                getConfAdapter(mFragment.get()).notifyDataSetChanged();
                                // An empty result shows the empty image; any entry hides it.
                                if(getConfList(mFragment.get()).size() == 0) { //list为空，展示empty
                                    getEmptyView(mFragment.get()).setVisibility(View.VISIBLE);
                                } else {
                                    getEmptyView(mFragment.get()).setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // The adapter is still notified, so the screen matches whatever
                                // the list holds after the failure.
                                e.printStackTrace();
                                getConfAdapter(mFragment.get()).notifyDataSetChanged();
                            }
                        } else {
                            // Reservation entries are read by reservationid, confName, optUser and
                            // repeatType; reserveType stays unset, which the item-click handler
                            // does not read outside live mode.
                            try {
                                getConfList(mFragment.get()).clear();
                                for(int i = 0; i < array.length(); i++) {
                                    ConfEnterData data = new ConfEnterData();
                                    JSONObject object = array.getJSONObject(i);
                                    data.setReservationid(object.getString("reservationid"));
                                    data.setConfId(object.getString("confId"));
                                    data.setConfName(object.getString("confName"));
                                    data.setConfPass(object.getString("confPass"));
                                    data.setStartTime(object.getString("startTime"));
                                    data.setEndTime(object.getString("endTime"));
                                    data.setOptUser(object.getString("optUser"));
                                    data.setRepeatType(object.getString("repeatType"));
                                    getConfList(mFragment.get()).add(data);
                                }
                                Collections.sort(getConfList(mFragment.get()));
                                getConfAdapter(mFragment.get()).notifyDataSetChanged();
                                if(getConfList(mFragment.get()).size() == 0) { //list为空，展示empty
                                    getEmptyView(mFragment.get()).setVisibility(View.VISIBLE);
                                } else {
                                    getEmptyView(mFragment.get()).setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                getConfAdapter(mFragment.get()).notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Falls back to conf_list_message when the server gives no message.
                        String error = StringUtil2.isEmpty(result.getMessage()) ? mFragment.get().getString(R.string.conf_list_message) : result.getMessage();
                        mFragment.get().toastToMessage(error);
                    }
                    break;
                case 2:
                    // Hides the progress dialog of the host activity, and the payload is cast to
                    // JSONObject before the status is checked.
                    mFragment.get().hideProgressDialog();
                    JSONObject object = (JSONObject) result.getData();
                    if ("0".equalsIgnoreCase(result.getStatus())) {
                        try {
                            // The room id is read from key "confid", unlike the list entries,
                            // which use "confId".
                            setConfId2(object.getString("confid"));
                            setConfPass2(object.getString("confPass"));
                            // Saved in AccountData as well, so later initConfId calls take the
                            // local branch without querying again.
                            AccountData.getInstance().setConfId(getConfId3());
                            AccountData.getInstance().setConfPass(getConfPass2());
                            getConfIdText(mFragment.get()).setText(BoolCodec.formatConfNumber(getConfPass2()));
                            // The adapter is notified because rows may depend on the newly stored
                            // room values.
                            getConfAdapter(mFragment.get()).notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Falls back to conf_user_info_fail when the server gives no message.
                        String error = StringUtil2.isEmpty(result.getMessage()) ? mFragment.get().getString(R.string.conf_user_info_fail) : result.getMessage();
                        mFragment.get().toastToMessage(error);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the raw List type, which is why callers cast each element to ConfEnterData.
     */
    public static List getConfList(ConfEnterFragment confEnterFragment) {
        return confEnterFragment.confList;
    }

    public static ConfEnterAdapter getConfAdapter(ConfEnterFragment confEnterFragment) {
        return confEnterFragment.confAdapter;
    }

    public static SwipeRefreshLayout getRefreshLayout(ConfEnterFragment confEnterFragment) {
        return confEnterFragment.refreshLayout;
    }

    public static ImageView getEmptyView(ConfEnterFragment confEnterFragment) {
        return confEnterFragment.emptyView;
    }

    public static TextView getConfIdText(ConfEnterFragment confEnterFragment) {
        return confEnterFragment.confIdText;
    }

    /**
     * Gives static access to the fragment's handler, as the other static getters do for its views
     * and data.
     */
    public static ConfEnterHandler getUiHandler(ConfEnterFragment confEnterFragment) {
        return confEnterFragment.uiHandler;
    }

    //return today's meeting info matching the given password
    public final ConfEnterData findConfByPass(String pass) {
        if(confList.size() == 0) {
            return null;
        }
        for(ConfEnterData data: confList) {
            if(data.getConfPass().equals(pass)) {
                // SimpleDateFormat.parse reads from the start of the text and ignores what
                // follows, so a start time with a time of day after the date parses to midnight of
                // that day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                Date current = null;
                Date conf = null;
                try {
                    // Calendar.MONTH counts from zero, hence the + 1; the lenient formatter
                    // accepts single-digit months and days, so both dates become midnight in the
                    // default time zone and compareTo returns 0 only on the same day.
                    current = formatter.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                    conf = formatter.parse(data.getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(current.compareTo(conf) == 0) {
                    return data;
                }
            }
        }
        return null;
    }

    /** 提示与进度框由所在的 BaseActivity 显示 */
    public void toastToMessage(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toastToMessage(msg);
        }
    }

    /**
     * Called by the handler after a room-info reply; it also does nothing unless the host is a
     * BaseActivity.
     */
    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }
}
