/*
 * Lays out conference members as square tiles in a paged recycler. Each tile's head, status, mute
 * icon, border and video follow the conference and control panel. setConf and grid-mode changes go
 * through scheduleRefresh, which debounces to one refreshMembers call and defers it while the
 * pager scrolls. MemberAdapter's holders redraw in updateView on every attach. In grid mode the
 * local camera surface moves into the local user's tile, and it is parked in a hidden 1x1 slot
 * when that tile detaches. attachedHolders lets stop, destroy and the switch to speech reach every
 * visible player. initViews must run before setConf.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.pagerecyclerview.PageRecyclerView;
import com.ralreno.oncon.widget.pagerecyclerview.adapter.BasePageAdapter;
import com.ralreno.oncon.widget.pagerecyclerview.view.PageView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BoolCodec;
import unnamed.CallStatusInfo2;
import unnamed.Conference;
import unnamed.IMManager;

public class VideoPannel3 extends VideoPannelBase {

    /**
     * Tile edge in pixels, set in initViews to a third of the screen height minus two spacings.
     */
    public int itemSize;
    /**
     * Last value from onPageScrollStateChanged; a queued refresh runs only when it is 0 and
     * otherwise reschedules.
     */
    public int scrollState = 0;
    /**
     * Group size for SpacingDecoration; positions that are multiples of it get no top gap.
     */
    public int spanCount = 3;
    public MemberAdapter adapter;
    public FrameLayout.LayoutParams itemLayoutParams;
    public FrameLayout.LayoutParams hiddenLayoutParams;
    public TextView pageNumText;
    public int currentPage;
    /**
     * Set once in onDestroy; scheduleRefresh and its queued task both check it, so no refresh runs
     * after teardown.
     */
    public AtomicBoolean destroyed = new AtomicBoolean(false);
    public PageView pageView;

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every tile except the first of each group of spanCount gets a top gap of spacing
            // pixels: positions 0, 3 and 6 get none, while 1, 2, 4 and 5 get one. A view without
            // an adapter position reports -1, and -1 % 3 is -1, so it also gets the gap.
            int pos  = parent.getChildAdapterPosition(view);
            if(pos%spanCount != 0) {
                outRect.top = spacing;
            }
        }
    }

    public class MemberAdapter extends BasePageAdapter<CallStatusInfo2, MemberAdapter.MemberHolder> {

        /**
         * Holders that have been drawn with a member: updateView adds them and
         * onViewDetachedFromWindow removes them.
         */
        public Set<MemberHolder> attachedHolders = new HashSet<MemberHolder>();

        public MemberAdapter(Context context) {
            super(context);
        }

        /**
         * Hides each tracked holder's player surface. Each holder has its own catch, so one
         * failure does not skip the rest.
         */
        public void setAllSurfacesHidden() {
            try {
                Iterator<MemberHolder> it = attachedHolders.iterator();
                while(it.hasNext()) {
                    try {
                        it.next().videoView.player.getSurfaceView().setVisibility(View.INVISIBLE);
                    } catch (Throwable e) {
                        Log.error(e);
                    }
                }

            } catch (Throwable e) {
                Log.error(e);
            }
        }

        /**
         * Stops playback in every tracked holder; used by onStop, onDestroy and the switch to
         * speech mode.
         */
        public void pauseAllVideos() {
            try {
                Iterator<MemberHolder> it = attachedHolders.iterator();
                while(it.hasNext()) {
                    try {
                        it.next().videoView.stopPlay();
                    } catch (Throwable e) {
                        Log.error(e);
                    }
                }

            } catch (Throwable e) {
                Log.error(e);
            }

        }

        @Override
        public void onViewDetachedFromWindow(@NonNull MemberHolder holder) {
            try {
                Log.debug("VideoPannel3", "onViewDetachedFromWindow."
                        + (holder.member == null ? "" : holder.member.mobile));
                super.onViewDetachedFromWindow(holder);
                if(holder.member != null) {
                    if(AccountData.getInstance().getBindphonenumber().equals(holder.member.mobile)) {
                        //移走前，surfaceView放回隐藏的布局中
                        if("2".equals(holder.member.callStatus)
                                && "grid".equals(controlPannel.videoMode)
                                && controlPannel.videoOn
                                && controlPannel.cameraOn) {
                           holder.videoView.bringToFront();
                            try {
                                if (surfaceView != null) {
                                    ViewParent parent = surfaceView.getParent();
                                    if (parent != null && parent == holder.videoContainer) {
                                        holder.videoContainer.removeView(surfaceView);
                                        ((FrameLayout) VideoPannel3.this.getParent()).addView(surfaceView, hiddenLayoutParams);
                                    }
                                }
                            } catch (Throwable e){
                                Log.error(e);
                            }

                        }

                    } else {
                        // Remote tiles stop their stream on detach; updateView reopens it on the
                        // next attach.
                        holder.videoView.stopPlay();
                    }
                    // Only holders with a member are removed here, matching updateView, which
                    // never adds holders whose member is null.
                    attachedHolders.remove(holder);
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        }

        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(View view, int i) {
            return new MemberHolder(view);
        }

        @Override
        public void bindItem(MemberHolder holder, int position, CallStatusInfo2 old, int absolutePosition, CallStatusInfo2 item) {
            // Binding only stores the member; drawing happens in updateView when the holder is
            // attached.
            holder.setMember(item);
        }

        @Override
        public int getLayoutId(int index) {
            return R.layout.app_conf_video_pannel_item;
        }

        @Override
        public long getItemId(int position) {
            // The ID joins the member's serialized basic fields with buildCallParams. Any change
            // to the member, the control-panel flags or sessionTag gives a new ID, so that tile
            // counts as a new item, while unchanged members keep theirs. Out-of-range positions
            // use the position itself.
            if(position >= 0
                    && position < getItems().size()) {
                CallStatusInfo2 item = getItems().get(position);
                String objStr = conf.serializeMemberBasic(item);
                objStr += buildCallParams(item.mobile);
                return objStr.hashCode();
            }
            return position;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull MemberHolder holder) {
            super.onViewAttachedToWindow(holder);
            Log.debug("VideoPannel3", "onViewAttachedToWindow."
                    + (holder.member == null ? "" : holder.member.mobile));
            // Every attach redraws the tile and re-adds it to attachedHolders, so a tile scrolled
            // back into view shows current state and reopens its stream.
            MemberHolder.refreshHolder(holder);
        }

        /**
         * Builds comma-joined flags, for example "1,0,1,<sessionTag>," for the local user. Remote
         * members always get "0" for the speech and preview flags, so only videoOn and
         * sessionTag affect their IDs.
         */
        public final String buildCallParams(String mobile) {
            StringBuffer sb = new StringBuffer();
            boolean isLocal = AccountData.getInstance().getBindphonenumber().equals(mobile);
            sb.append(BoolCodec.encode(controlPannel.videoOn)).append(",")
                    .append(isLocal ?  BoolCodec.encode(controlPannel.videoPaused) : "0").append(",")
                    .append(isLocal ?  BoolCodec.encode(controlPannel.cameraOn) : "0").append(",")
                    .append(sessionTag).append(",");
            return sb.toString();
        }

        public class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public RelativeLayout itemRoot;
            public FrameLayout videoContainer;
            public TextView callStatusText;
            public ImageView callStatusIcon;
            public LinearLayout callStatusLayout;
            public CallStatusInfo2 member;
            public VideoView videoView;
            public ImageView muteIcon;
            public TextView mainIndicator;

            public MemberHolder(View view) {
                super(view);
                itemRoot = (RelativeLayout) view.findViewById(R.id.item_root);
                // Forces the item root to fill the cell the pager gives it, whatever size the
                // layout file sets.
                itemRoot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoContainer = (FrameLayout) view.findViewById(R.id.video_pannel_root_view);
                callStatusLayout = (LinearLayout) view.findViewById(R.id.callStatusL);
                videoView = (VideoView) view.findViewById(R.id.videoV);
                videoView.infoLayout.labelView.setVisibility(View.GONE);
                videoView.setIsInBigMode(true);
                muteIcon = (ImageView) view.findViewById(R.id.mute);
                ((RelativeLayout.LayoutParams)muteIcon.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams)muteIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.video_pannel_root_view);
                mainIndicator = (TextView) view.findViewById(R.id.mainIndicator);
                callStatusIcon = (ImageView) view.findViewById(R.id.callStatusIV);
                callStatusIcon.getLayoutParams().width = VideoPannel3.this.getContext().getResources().getDimensionPixelSize(R.dimen.dp30);
                callStatusIcon.getLayoutParams().height = VideoPannel3.this.getContext().getResources().getDimensionPixelSize(R.dimen.dp30);
                callStatusText = (TextView) view.findViewById(R.id.callStatus);
                callStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // The whole item handles taps and long presses, and in grid preview the camera
                // surface also gets this holder as its tap listener.
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            public static void refreshHolder(MemberHolder holder) {
                holder.updateView();
            }

            @Override
            public void onClick(View v) {
                // A tile without a member reports an empty string.
                if (clickListener != null) {
                    clickListener.onVideoClick(member == null ? "" : member.mobile);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onVideoLongClick(member == null ? "" : member.mobile);
                }
                return false;
            }

            public void setMember(CallStatusInfo2 member) {
                this.member = member;
            }

            public final void updateView() {
                try {
                    // A holder without a member hides everything and is not added to
                    // attachedHolders.
                    if(member == null) {
                        if(videoView != null)
                            videoView.setVisibility(View.GONE);
                        if(callStatusLayout != null)
                            callStatusLayout.setVisibility(View.GONE);
                        if(muteIcon != null)
                            muteIcon.setVisibility(View.GONE);
                        if(mainIndicator != null)
                            mainIndicator.setVisibility(View.GONE);
                        return;
                    }
                    videoView.setVisibility(View.VISIBLE);
                    mainIndicator.setVisibility(View.VISIBLE);
                    // Members with callStatus "2" get the in-call view, and every other status
                    // takes the head-and-status branch below.
                    if("2".equals(member.callStatus)) {
                        videoView.setMobile(member);
                        videoView.setIsInCall(true);
                        callStatusLayout.setVisibility(View.GONE);
                        // Without a live mode the mute icon shows, as for any audio state other than "1".
                        muteIcon.setVisibility(member.liveMode == null || ! "1".equals(member.liveMode.audioState) ? View.VISIBLE : View.GONE);

                        String cameraUrl = member.liveMode == null ? "" : member.liveMode.liveUrl;
                        // In speech mode no tile plays video; each shows the no-video state.
                        if("speech".equals(controlPannel.videoMode)) {
                            //speech 模式
                            videoView.showNoVideo();
                            setVideoTag("");
                        } else {
                            //grid 模式
                            if (member.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                                //本机
                                if(controlPannel.videoPaused) {
                                    //本机发言
                                    videoView.showLocalSpeaking();
                                    setVideoTag("");

                                } else {
                                    //本机不发言
                                    if(controlPannel.cameraOn) {
                                        //要显示预览
                                        videoView.showLocalPreview();
                                        // In each case bringToFront keeps the camera surface drawn
                                        // above the container's other children.
                                        if(surfaceView != null) {
                                            ViewParent parent = surfaceView.getParent();
                                            if(parent == null) {
                                                //surfaceView没有父view，则添加到view的布局中
                                                videoContainer.addView(surfaceView, itemLayoutParams);
                                                surfaceView.setOnClickListener(this);
                                                surfaceView.bringToFront();
                                            } else if(parent == videoContainer) {
                                                //已经在视图布局中
                                                surfaceView.bringToFront();
                                            } else {
                                                //在别的布局中，先移除，再添加
                                                ((ViewGroup)parent).removeView(surfaceView);
                                                videoContainer.addView(surfaceView, itemLayoutParams);
                                                surfaceView.setOnClickListener(this);
                                                surfaceView.bringToFront();
                                            }
                                        }
                                        setVideoTag("");
                                    } else {
                                        //不要显示
                                        videoView.showNoVideo();
                                        setVideoTag("");
                                    }
                                }
                            } else {
                                //他人
                                if("2".equalsIgnoreCase(conf.confMode)
                                        && member.mobile.equals(conf.shareMobile)
                                        && !TextUtils.isEmpty(cameraUrl)) {
                                    setVideoSource(cameraUrl);
                                    setVideoTag(cameraUrl);
                                } else if(conf.hasLiveUrl(member)){
                                    setVideoSource(cameraUrl);
                                    setVideoTag(cameraUrl);
                                } else {
                                    videoView.showNoVideo();
                                    setVideoTag("");
                                }
                            }
                        }
                    } else {
                        videoView.setMobileDefaultHead(member);
                        videoView.setIsInCall(false);
                        callStatusLayout.setVisibility(View.VISIBLE);
                        muteIcon.setVisibility(View.GONE);
                        // "1" shows the calling icon and "0" the not-in-call icon, both with the
                        // text blanked to a space. Any other status shows the not-in-call icon
                        // with hang-up text.
                        if("1".equals(member.callStatus)) {
                            callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_calling_b);
                            callStatusText.setText(" ");
                        } else if ("0".equals(member.callStatus)){
                            callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                            callStatusText.setText(" ");
                        } else {
                            callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                            callStatusText.setText(R.string.sipcall_status_hangup);
                        }
                        setVideoTag("");
                    }

                    // The selected member's tile is marked main and gets white status text.
                    videoView.setIsMain(member.mobile.equals(conf.selectedMobile));
                    callStatusText.setTextColor(member.mobile.equals(conf.selectedMobile) ? Color.WHITE : VideoPannel3.this.getContext().getResources().getColor(R.color.app_conf_mem_pannel_text_color));

                    // The speaking border needs all three: moderator, busy call and live
                    // recording. messageHandler repeats the same check on "talking" events.
                    boolean mdspeaking = conf.isModerator(member.mobile) && member.isCallBusy() && member.isLiveRecording();
                    mainIndicator.setBackgroundResource(mdspeaking ? R.drawable.app_cnf_video_pannel3_item_border_speak_bg : R.drawable.app_cnf_video_pannel3_item_border_normal_bg);

                    attachedHolders.add(this);
                } catch (Throwable e) {
                    Log.error(e);
                }
            }

            /**
             * The tag under R.id.url records the URL this tile plays, or empty when it plays none.
             */
            public final void setVideoTag(String urlTag) {
                videoView.setTag(R.id.url, urlTag);
            }
            public final void setVideoSource(String url) {
                videoView.setCameraOpen(url);
            }
        }
    }

    public PageRecyclerView.OnPageChangeListener pageListener;
    public Runnable refreshTask;
    public Handler delayHandler;

    public final void refreshMembers() {
        List<CallStatusInfo2> ms;
        // With the only-look-mic preference on, the grid lists audio members; otherwise it lists
        // active members.
        boolean onlyLookMic = MyApplication.getApplicationInstance().preferences.isOnlyLookMic();
        if(onlyLookMic) {
            ms = conf.getAudioMembers();
        } else {
            ms = conf.getActiveMembers();
        }
        adapter.setItems(ms);

        // Runs after setItems so the page count reflects the new list.
        updatePageIndicator();

    }

    /**
     * Debounces refreshes: each call cancels the pending task and queues a new one 1000 ms later.
     * Three calls 200 ms apart produce one refresh about 1 s after the last.
     */
    public void scheduleRefresh() {
        if(destroyed.get()) {
            return;
        }
        if(delayHandler != null) {
            delayHandler.removeCallbacks(refreshTask);
        } else {
            // The no-argument Handler binds to the looper of the thread making the first call.
            delayHandler = new Handler();
        }
        refreshTask = () -> {
            try {
                if(destroyed.get()) {
                    return;
                }
                // refresh only while the pager is idle
                if(scrollState == 0) {
                    refreshMembers();
                } else {
                    scheduleRefresh();
                }
            } catch(Throwable e){
                Log.error(e);
            }
        };
        delayHandler.postDelayed(refreshTask, 1000);
    }

    public static void refreshPageIndicator(VideoPannel3 pannel) {
        pannel.updatePageIndicator();
    }

    public final void updatePageIndicator() {
        try {
            int pagecount = pageView.getPageCount();
            // On the second of five pages this shows "2/5"; with no pages the text is empty.
            pageNumText.setText(pagecount == 0 ? "" : (pageView.getCurrentItem()+1) + "/" + pagecount);
        } catch(Throwable e){
            Log.error(e);
        }
    }


    /**
     * Bound to the looper of the thread that constructs the panel; it acts only on
     * FLAG_REFRESH_SPEAK_HOLDER.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case FLAG_REFRESH_SPEAK_HOLDER:
                    try {
                        // Updates only the border of holders the pager currently has for indices 0
                        // to item count - 1. Missing or memberless holders are skipped, and no
                        // full refresh happens.
                        int count = adapter.getItems().size();
                        for(int i=0;i<count;i++) {
                            MemberAdapter.MemberHolder holder = (MemberAdapter.MemberHolder) pageView.getViewHolder(i);
                            if(holder != null && holder.member != null) {
                                boolean mdspeaking = conf.isModerator(holder.member.mobile)
                                        && holder.member.isCallBusy() && holder.member.isLiveRecording();
                                holder.mainIndicator.setBackgroundResource(mdspeaking
                                        ? R.drawable.app_cnf_video_pannel3_item_border_speak_bg
                                        : R.drawable.app_cnf_video_pannel3_item_border_normal_bg);
                            }
                        }
                    } catch(Throwable e) {
                        Log.error(e);
                    }
                    break;
            }
        }
    };

    private static final int FLAG_REFRESH_SPEAK_HOLDER = 1001;

    @Override
    public void onMemberStatusChanged(String act, String fail_reason, List<CallStatusInfo2> members) {
        super.onMemberStatusChanged(act, fail_reason, members);
        // A "talking" event, in any letter case, triggers just the border update, without waiting
        // for the debounced refresh.
        if("talking".equalsIgnoreCase(act)){
            messageHandler.sendEmptyMessage(FLAG_REFRESH_SPEAK_HOLDER);
        }
    }

    @Override
    public void setConf(Conference conf) {
        super.setConf(conf);
        // The member list refreshes through the 1 s debounce rather than immediately.
        scheduleRefresh();
    }

    @Override
    public void setConfWhileChangeViewMode(Conference conf) {
        super.setConfWhileChangeViewMode(conf);
        // Switching to speech stops and hides every tile player, and switching to grid schedules a
        // refresh to rebuild the tiles.
        if("speech".equals(controlPannel.videoMode)) {
            onStop();
            adapter.setAllSurfacesHidden();
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public void initViews() {
        IMManager.getInstance().getContactManager();
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel3, this);
        // The cast requires an Activity context for the display metrics.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp1);
        int width = outMetrics.widthPixels;
        // A 1920-pixel-high screen with 3-pixel spacing gives 1920/3 - 6 = 634-pixel tiles.
        itemSize = (outMetrics.heightPixels)/3 - 2 * spacing;
        itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        itemLayoutParams.gravity = Gravity.CENTER;
        // 1x1 params for parking the camera surface outside any tile.
        hiddenLayoutParams = new FrameLayout.LayoutParams(1, 1);
        pageNumText = findViewById(R.id.pagenum);
        pageView = (PageView) findViewById(R.id.pageView);
        pageView.addItemDecoration(new SpacingDecoration(spacing));
        adapter = new MemberAdapter(getContext());
        // Stable IDs must be set before setAdapter, because RecyclerView throws if this changes
        // after observers are registered.
        adapter.setHasStableIds(true);
        pageView.setAdapter(adapter);
        pageListener = new PageRecyclerView.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page change updates the indicator at once, while scroll state changes only
                // record the state for scheduleRefresh.
                currentPage = position;
                VideoPannel3.refreshPageIndicator(VideoPannel3.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        };
        pageView.addOnPageChangeListener(pageListener);
    }

    @Override
    public void onDestroy(){
        // destroyed is set first so any queued refresh does nothing when it runs.
        destroyed.set(true);
        adapter.pauseAllVideos();
        pageView.release();
    }


    @Override
    public void onStop() {
        // Stops players but leaves destroyed false, so scheduled refreshes still run after a stop.
        adapter.pauseAllVideos();
    }

    public VideoPannel3(Context context) {
        super(context);
    }

    public VideoPannel3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPannel3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
