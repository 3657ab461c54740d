/*
 * A ListView with a profile header that adds pull-to-refresh. initHeader inflates the header
 * (background, avatar, name, follow counts and sex/company badges) and registers the view as its
 * own scroll listener. Header data comes from background threads that post to headerHandler. Touch
 * handling tracks a drag that starts while the first item is visible and pads the header top by
 * half the drag distance. It moves a RefreshState machine between normal, pull and release. On
 * release it animates the padding back through PullBackRunnable and, from the release state,
 * enters LV_LOADING and calls the RefreshListener.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.ContactNavigator;
import unnamed.DensityUtil;
import unnamed.IMManager;

public class DomianListView extends ListView implements AbsListView.OnScrollListener {

    public LayoutInflater inflater;
    public View headerView;

    public ImageView backgroundView;
    public HeadImageView avatarView;
    public TextView usernameView;
    public ImageView attentionView;
    public ImageView sexView; //性别
    public ImageView enterIconView;
    public TextView enterNameView; //企业名称
    public DomainFollowNum followNumView;

    /**
     * pullStartY, pullOffset and moveY are in pixels. pullOffset is also mutated by the pull-back
     * thread.
     */
    public int pullStartY; // 按下时的y坐标
    public int pullOffset; // 下拉的纵向偏移量
    public int moveY; // 拖动时的y坐标
    public boolean isPulling = false; // 标识事件是否属于下拉事件
    /**
     * 45dp converted to pixels in every constructor.
     */
    public int refreshThreshold; // 拖动刷新的阀值

    /**
     * Nothing here leaves LV_LOADING; the owner must call setState(LV_NORMAL) after refreshing.
     */
    public RefreshState state = RefreshState.LV_NORMAL; // 下拉刷新控件的状态
    public RefreshListener refreshListener; // 拖动刷新的监听器
    /**
     * Starts at -1, so pulling is disabled until onScroll (registered by initHeader) or
     * setFirstItemIndex reports 0.
     */
    public int firstVisibleItem = -1; // 获取第一个显示的列表项索引

    public boolean attention = false;
    public boolean isScrollable = true;

    public String mobile;
    public String name;
    public String avatarUrl;
    public String largeAvatarUrl;

    public enum RefreshState {
        LV_NORMAL, // 正常状态
        LV_PULL_REFRESH, // 下拉刷新
        LV_RELEASE_REFRESH, // 松开刷新
        LV_LOADING; // 正在加载
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    public void setAvatar(String mobile) {
        avatarView.setMobile(mobile);
    }

    public void setBackgroud(String photoUrl) {
        FaceHelper.loadPicByGlide(MyApplication.getApplicationInstance(), "", photoUrl, R.drawable.yixin_default_bk, backgroundView);
    }

    public void setBackgroundListener(OnClickListener l) {
        backgroundView.setOnClickListener(l);
    }

    public void setFirstItemIndex(int index) {
        firstVisibleItem = index;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public DomianListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshThreshold = DensityUtil.dip2px(context, 45f);
    }

    public DomianListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshThreshold = DensityUtil.dip2px(context, 45f);
    }

    /**
     * The mobile argument is not stored; initHeader supplies it later.
     */
    public DomianListView(Context context, String mobile) {
        super(context, null);
        refreshThreshold = DensityUtil.dip2px(context, 45f);
    }

    /**
     * 初始化
     *
     * @param context
     * @param mobile
     * @param name
     * @param avatarUrl
     */
    public void initHeader(Context context, String mobile, String name,
                           String avatarUrl) {
        buildHeader(context, mobile, name, avatarUrl);

        // Registered after the header is added, so onScroll reports the header as item 0.
        setOnScrollListener(this);
    }

    /**
     * 初始化header
     *
     * @param context
     * @param mobile
     * @param name
     * @param avatarUrl
     */
    public void buildHeader(Context context, String mobile, String name,
                             String avatarUrl) {
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.friendcircle_headerview,
                null);
        backgroundView = (ImageView) headerView.findViewById(R.id.headerview_background);
        avatarView = (HeadImageView) headerView.findViewById(R.id.headerview_avatar);
        usernameView = (TextView) headerView.findViewById(R.id.headerview_username);

        TextView myCircle = (TextView) headerView.findViewById(R.id.headerview_mycircle);
        attentionView = (ImageView) headerView.findViewById(R.id.headerview_attention);
        followNumView = (DomainFollowNum) headerView.findViewById(R.id.headerview_follownum);

        sexView = (ImageView) headerView.findViewById(R.id.headerview_sex);
        enterIconView = (ImageView) headerView.findViewById(R.id.headerview_entername_ic);
        enterNameView = (TextView) headerView.findViewById(R.id.headerview_entername);

        backgroundView.setImageResource(R.drawable.yixin_default_bk);

        // Added as non-selectable, so taps on the header area are not list item clicks.
        addHeaderView(headerView, null, false);

        // 获取昵称
        if (TextUtils.isEmpty(name) || name.equals(mobile)) {
            name = IMManager.getInstance().getContactManager()
                    .resolveNameOrNick(mobile, true, false);

        }
        usernameView.setText(name);

        // 设置个人头像
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setMobile(mobile);
        } else {
            FaceHelper.loadPicByGlide(getContext(), avatarUrl, "", R.drawable.qmen, avatarView);
        }

        // 获取关注数
        followNumView.loadFollowNum(mobile);


        // These must be stored before bindAvatarClick and get_primaryenterinfo, which read them.
        // The click listener reads them at click time.
        this.mobile = mobile;
        this.name = name;
        this.avatarUrl = avatarUrl;
        // 绑定头像监听
	    bindAvatarClick();
        // 获取主企业联系人信息
        get_primaryenterinfo();

    }


    /**
     * 点击头像查看联系人详情
     */
    public void bindAvatarClick(){
        // largeAvatarUrl is never assigned in this class, and navigation uses only the mobile.
        avatarView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonInfoData data = new PersonInfoData();
                        data.mobile = mobile;
                        data.name = name;
                        data.avatarUrl = avatarUrl;
                        data.largeAvatarUrl = largeAvatarUrl;
                        ContactNavigator.showFriendDetailByMobile(getContext(), data.mobile);
                    }
                }
        );

    }

    /**
     * The icon stays hidden until the first call and then shows the on or off state.
     */
    public void setAttention(boolean attention) {
        attentionView.setVisibility(View.VISIBLE);
        this.attention = attention;
        if (this.attention)
            attentionView.setImageResource(R.drawable.attention_on);
        else
            attentionView.setImageResource(R.drawable.attention_off);

    }

    // OnScrollListener监听 start
    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        this.firstVisibleItem = first;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    // OnScrollListener监听 end

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event first updates the pull state, then reaches ListView scrolling unless
        // isScrollable is false. In that case the event is consumed so the list does not scroll
        // while the header collapses.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;
        }
        if (isScrollable) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    // 处理手指下按的事件方法
    public void handleTouchDown(MotionEvent ev) {
        // A pull can only begin while the top item is visible. Otherwise the gesture is a normal
        // scroll.
        if (!isPulling && firstVisibleItem == 0) { // 判断是否是拖动事件
            pullStartY = (int) ev.getY(); // 获取下按时的y坐标
            isPulling = true; // 标识为拖动事件
        }
    }

    // 处理手指离开屏幕的事件方法
    public void handleTouchUp(MotionEvent ev) {
        // Release always re-enables scrolling. Only the two pulling states animate back; LV_NORMAL
        // and LV_LOADING leave the header as is.
        isPulling = false; // 标识为非拖动事件
        isScrollable = true; // 列表允许滚动
        switch (state) {
            case LV_PULL_REFRESH:
                startPullBack(pullOffset); // 开始回弹指定的纵向偏移量
                setState(RefreshState.LV_NORMAL); // 状态切换为正常
                break;
            case LV_RELEASE_REFRESH:
                startPullBack(pullOffset); // 开始回弹指定的纵向偏移量
                // State switches to LV_LOADING before the listener runs, so further moves are
                // ignored (see LV_LOADING below) during the refresh.
                setState(RefreshState.LV_LOADING); // 状态切换为"正在加载"
                notifyRefresh(); // 回调刷新监听器的方法
                break;
        }
    }

    // 处理手指拖动的事件方法
    public void handleTouchMove(MotionEvent ev) {
        moveY = (int) ev.getY(); // 获取拖动时y坐标
        // Also starts a pull mid-gesture once scrolling reaches the top, using the current point
        // as the start.
        if (!isPulling && firstVisibleItem == 0) { // 判断是否是拖动事件
            pullStartY = (int) ev.getY(); // 获取下按时的y坐标
            isPulling = true; // 标识为拖动事件
        }
        if (isPulling) {
            switch (state) {
                case LV_NORMAL:
                    // The drag is halved for resistance. For example, a 120px drag gives 60px of
                    // padding; with a 90px threshold (45dp at 2x) that is LV_PULL_REFRESH, and a
                    // 200px drag gives 100px, which is LV_RELEASE_REFRESH.
                    pullOffset = (moveY - pullStartY)/2; // 获取并保存纵向偏移量
                    if (pullOffset > 0 && pullOffset <= refreshThreshold) {
                        // 偏移量在0~阀值之间，切换为"下拉刷新"状态
                        headerView.setPadding(0, pullOffset, 0, 0);
                        setState(RefreshState.LV_PULL_REFRESH);
                    } else if (pullOffset > refreshThreshold) {
                        // 偏移量大于阀值，切换为"松开刷新"状态
                        headerView.setPadding(0, pullOffset, 0, 0);
                        setState(RefreshState.LV_RELEASE_REFRESH);
                    }else{
	                    headerView.setPadding(0, 0, 0, 0);
	                    setState(RefreshState.LV_NORMAL);
                    }
                    break;
                case LV_PULL_REFRESH:
                    // Keeps the list pinned to the top while the header is being stretched.
                    setSelection(0); // 保证滚动条在顶部
                    pullOffset = (moveY - pullStartY)/2; // 获取纵向偏移量
                    // 根据纵向偏移量进行布局和状态切换
                    headerView.setPadding(0, pullOffset, 0, 0);
                    // Dragging back above the start point leaves the pull and blocks list
                    // scrolling until the finger lifts. A pullOffset of exactly 0 keeps the
                    // current state.
                    if (pullOffset < 0) {
                        // 偏移量小于0，切换为正常状态
                        isScrollable = false;
                        setState(RefreshState.LV_NORMAL);
                        Log.debug("jj", "isScroller="+isScrollable);
                    } else if (pullOffset > 0 && pullOffset <= refreshThreshold) {
                        // 偏移量在0~阀值之间，切换为"下拉刷新"状态
                        setState(RefreshState.LV_PULL_REFRESH);
                    } else if (pullOffset > refreshThreshold) {
                        // 偏移量大于阀值，切换为"松开刷新"状态
                        setState(RefreshState.LV_RELEASE_REFRESH);
                    }
                    break;
                case LV_RELEASE_REFRESH:
                    setSelection(0); // 保证滚动条在顶部
                    pullOffset = (moveY - pullStartY)/2; // 获取纵向偏移量
                    // 根据纵向偏移量进行布局和状态切换
                    headerView.setPadding(0, pullOffset, 0, 0);
                    // Unlike the pull case, an offset of exactly 0 falls into LV_PULL_REFRESH
                    // here.
                    if (pullOffset < 0) {
                        // 偏移量小于0，切换为正常状态
                        setState(RefreshState.LV_NORMAL);
                    } else if (pullOffset <= refreshThreshold) {
                        // 偏移量在0~阀值之间，切换为"下拉刷新"状态
                        setState(RefreshState.LV_PULL_REFRESH);
                    } else if (pullOffset > refreshThreshold) {
                        // 偏移量大于阀值，切换为"松开刷新"状态
                        setState(RefreshState.LV_RELEASE_REFRESH);
                    }
                    break;
                case LV_LOADING:
                    break;
            }
        }
    }

    // 设置当前状态
    public void setState(RefreshState aState) {
        // Every enum value is accepted; a null argument would throw on the switch.
        switch (aState) {
            case LV_NORMAL:
            case LV_PULL_REFRESH:
            case LV_RELEASE_REFRESH:
            case LV_LOADING:
                state = aState;
                break;
        }
    }

    public class PullBackRunnable implements Runnable {

        public int step;

        public PullBackRunnable(int offset) {
            // Integer division spreads the offset over 30 ticks, for example 90px gives steps of
            // 3. An offset under 30 gives a step of 0, and the header stays put until the last
            // tick.
            step = offset / 30;
        }

        @Override
        public void run() {
            // Ticks 0..28 subtract the step and sleep 10ms, which takes about 0.3s in all. Tick 29
            // forces 0, so the header always ends flush whatever rounding left.
            for (int i = 0; i < 30; i++) {
                if (i == 29) {
                    pullOffset = 0;
                } else {
                    pullOffset -= step;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = pullOffset;
                headerHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Created on the UI thread with the view, so the worker threads route all header updates
     * through it. what 0 carries a padding value and what 1 carries the primary company ApiResult.
     */
    public Handler headerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    int aOffset = (Integer) msg.obj;
                    headerView.setPadding(0, aOffset, 0, 0);
                    if (aOffset == 0) {
                        headerView.setPadding(0, 0, 0, 0);
                    }
                    break;
                }
                case 1: {// 获取当前主企业信息
                    ApiResult apiResult = (ApiResult) msg.obj;

                    // Only status "0" updates badges. A sex value other than "0" or "1" leaves
                    // sexView hidden, and a missing enter_name leaves the company row hidden.
                    String result = apiResult.getStatus();
                    if ("0".equals(result)) {
                        try {
                            JSONObject retInfo = (JSONObject) apiResult.getData();
                            if (retInfo.has("sex")) {
                                if ("0".equals(retInfo.getString("sex"))) { //女
                                    sexView.setVisibility(VISIBLE);
                                    sexView.setImageResource(R.drawable.ic_female);
                                } else if ("1".equals(retInfo.getString("sex"))) { //男
                                    sexView.setVisibility(VISIBLE);
                                    sexView.setImageResource(R.drawable.ic_male);
                                }
                            }
                            if (retInfo.has("enter_name")) {
                                enterIconView.setVisibility(VISIBLE);
                                enterNameView.setVisibility(VISIBLE);
                                enterNameView.setText(retInfo
                                        .getString("enter_name"));
                            }

                        } catch (Exception e) {
                        }
                    }
                }
                default:
                    break;
            }

        }



    };

    /**
     * 获取主企业信息
     */
    private void get_primaryenterinfo() {
        new Thread() {
            @Override
            public void run() {
                ApiClient apiClient = new ApiClient(getContext());
                // The request runs off the UI thread and the result goes to headerHandler as
                // message 1.
                ApiResult apiResult = apiClient.getPrimaryEnterInfo(mobile, "1");
                headerHandler.obtainMessage(1, apiResult).sendToTarget();
            }

        }.start();
    }

    /**
     * 开始回弹
     *
     * @param aOffset
     *            回弹的纵向偏移量
     */
    public void startPullBack(int aOffset) {
        // Each release starts a new thread. Overlapping pull-backs both write pullOffset.
        new Thread(new PullBackRunnable(aOffset)).start();
    }

    public final void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(); // 通知监听者刷新列表数据
        }
    }
}
