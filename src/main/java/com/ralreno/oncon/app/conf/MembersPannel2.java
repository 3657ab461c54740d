/*
 * Shows each active conference member as a video tile in a horizontal strip and decides for each
 * tile whether it shows a remote stream, the local camera preview or a placeholder. refresh copies
 * confInfo.getActiveMembers() into members. onBindViewHolder only stores the member; the display
 * is built by VideoViewHolder.bind when the tile attaches to the window, and bind also records the
 * tile in activeHolders. Stable ids mix the member data with the local control flags and the
 * view-mode and configuration counters, so a change to any of them gives a new id. Scrolling
 * updates the visible range, and once scrolling stops autoPlay opens streams for visible tiles,
 * while detach, hide and the speaker message act on the tracked tiles.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.PlayerState;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.midezo.yasea.SrsCameraView;

import unnamed.BoolCodec;
import unnamed.CallStatusInfo2;
import unnamed.Conference;

public class MembersPannel2 extends MembersPannelBase {

    /**
     * Assigned in initLayout, which the base constructor runs before this class's field
     * initializers. Giving this field or videoAdapter an initializer would replace what initLayout
     * set. The adapter indexes this list rather than the Conference, so it changes only on
     * refresh.
     */
    public List<CallStatusInfo2> members;
    public VideoAdapter videoAdapter;
    /**
     * Built in setSrsCameraView; it makes the local preview fill a tile's videoRoot, centred, when
     * the preview is placed in that tile.
     */
    public FrameLayout.LayoutParams videoLayoutParams;
    /**
     * A 1x1 size used when the local preview is moved out of a tile into the panel's parent, which
     * must be a LinearLayout for that cast.
     */
    public LinearLayout.LayoutParams hiddenLayoutParams;

    public MembersPannel2(Context context) {
        super(context);
    }

    public MembersPannel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MembersPannel2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLayout() {
        super.initLayout();

        int spacing = getResources().getDimensionPixelSize(R.dimen.dp3);
        addItemDecoration(new ItemSpacingDecoration(spacing));

        members = new ArrayList<>();
        videoAdapter = new VideoAdapter();
        // With stable ids RecyclerView matches holders to items by getItemId across
        // notifyDataSetChanged, so a changed id makes it treat the tile as a new item.
        videoAdapter.setHasStableIds(true);
        setAdapter(videoAdapter);
        BoolCodec.setup(this);

        // Changes of scroll state trigger autoPlay, while each scroll step only recomputes the
        // visible range, so streams are opened once movement settles and not during a fling.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // scrollState is stored before handleScrollStateChanged runs, because autoPlay
                // reads it.
                scrollState = newState;
                com.ralreno.core.util.Log.info("MembersPannel2.onScrollStateChanged=" + scrollState + "=" + firstVisiblePosition + "=" + lastVisiblePosition + "=" + visibleCount);
                handleScrollStateChanged(MembersPannel2.this);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrolled(MembersPannel2.this);
                com.ralreno.core.util.Log.info("MembersPannel2.onScrolled=" + scrollState + "=" + firstVisiblePosition + "=" + lastVisiblePosition + "=" + visibleCount);
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // Rebinds all tiles when the panel becomes visible again, since hide paused the players
        // and hid their surfaces.
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
        super.hide();

        // Only tiles in activeHolders are paused and then have their surfaces hidden.
        videoAdapter.pauseVideos();
        videoAdapter.hideVideos();
    }

    /**
     * The last state reported by the scroll listener; autoPlay does nothing unless it is
     * SCROLL_STATE_IDLE.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    // Starts playback in the visible items once scrolling has stopped
    public final void autoPlay() {
        // The loop covers visibleCount positions from firstVisiblePosition; a position with no
        // laid-out holder gives null and is only logged.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            for (int i = 0; i < visibleCount; i++) {
                VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) findViewHolderForAdapterPosition(firstVisiblePosition + i);
                StringBuffer log = new StringBuffer("MembersPannel2.autoPlay:");
                log.append(holder);
                if (holder != null) {
                    String url = holder.getUrl();
                    log.append(";").append(holder.member == null ? "" : holder.member.mobile).append(";");
                    log.append(url);
                    // An empty url, or null from getUrl before the first setUrl, marks a tile that
                    // shows no remote stream, so it is skipped.
                    if (!TextUtils.isEmpty(url)) {
                        PlayerState playerState = holder.videoView.playerView.getPlayerState();
                        log.append(";").append(playerState);
                        // Because && binds tighter than ||, the stream is opened again when the
                        // stored url differs from the player's url, or when the player is in none
                        // of the five active states. Example: same url and PLAYING skips the tile;
                        // same url and any other state reopens it.
                        if (!url.equals(holder.videoView.url)
                                || playerState != PlayerState.PREPARING
                                && playerState != PlayerState.PREPARED
                                && playerState != PlayerState.PLAYING
                                && playerState != PlayerState.RECONNECTING
                                && playerState != PlayerState.PLAYING_CACHE) {
                            holder.openCamera(url);
                        }
                    }
                }
                com.ralreno.core.util.Log.info(log.toString());
            }
        }
    }

    /**
     * Filled only by updateVisibleRange from the layout manager, so the values describe the last
     * layout that was read and are not reset when the data changes.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public int visibleCount;

    public final void updateVisibleRange() {
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // findFirstVisibleItemPosition returns NO_POSITION when nothing is shown, which gives a
        // count of 0; otherwise the range is inclusive, so first 2 and last 4 give 3 tiles.
        visibleCount = firstVisiblePosition == RecyclerView.NO_POSITION ? 0 : lastVisiblePosition - firstVisiblePosition + 1;
    }

    /**
     * Static entry points used by the scroll listener, which passes the enclosing panel.
     */
    public static void handleScrolled(MembersPannel2 pannel) {
        pannel.updateVisibleRange();
    }

    public static void handleScrollStateChanged(MembersPannel2 pannel) {
        pannel.autoPlay();
    }

    @Override
    public void setConf(Conference confInfo) {
        super.setConf(confInfo);
        // Every new conference replaces the member snapshot right away.
        refresh();
    }

    // Message 1001 refreshes the speaker indicators of the bound items
    public Handler handler = new Handler() {
        // Handler() takes the Looper of the thread that creates the panel, so message 1001 is
        // handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1001) {
                try {
                    int itemCount = videoAdapter.getItemCount();
                    VideoAdapter.VideoViewHolder holder;
                    CallStatusInfo2 item;
                    boolean isSpeaking;
                    for (int i = 0; i < itemCount; i++) {
                        // Only positions with a laid-out holder are updated; tiles laid out later
                        // get the same state from bind when they attach.
                        holder = (VideoAdapter.VideoViewHolder) findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            item = holder.member;
                            if (item != null) {
                                // This is the same rule that ends bind: a member is speaking only
                                // when it is moderator, call busy and live recording all at once.
                                // The indicator shows for selected or speaking members, and the
                                // speaking background wins when both hold.
                                isSpeaking = confInfo.isModerator(item.mobile) && item.isCallBusy() && item.isLiveRecording();
                                boolean isSelected = confInfo.isSelected(item.mobile);
                                holder.mainIndicator.setVisibility(isSelected || isSpeaking ? View.VISIBLE : View.GONE);
                                holder.mainIndicator.setBackgroundResource(isSpeaking ? R.drawable.app_cnf_video_pannel3_item_border_speak_bg : R.drawable.app_cnf_video_pannel2_item_mainindicator_bg);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, such as a null confInfo, is logged and ends the loop early.
                    com.ralreno.core.util.Log.error(e);
                }
            }
        }
    };

    @Override
    public void onSpeakStateChanged(String holdId, String speakState, List<CallStatusInfo2> speakers) {
        super.onSpeakStateChanged(holdId, speakState, speakers);

        // Only a "talking" state, compared without regard to case, posts the refresh; other states
        // leave the indicators as they are until the next bind.
        if ("talking".equalsIgnoreCase(speakState)) {
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    public void refresh() {
        // Clears and refills the same list object the adapter reads, then rebinds. The visible
        // range is read from the current children, before the new layout pass.
        members.clear();
        // confInfo must already be set; getActiveMembers is the only source of tiles.
        members.addAll(confInfo.getActiveMembers());
        videoAdapter.notifyDataSetChanged();
        updateVisibleRange();
    }

    @Override
    public void setConfWhileChangeViewMode(Conference confInfo) {
        // The base call increments viewModeChangeCount, which is part of every item id, so all ids
        // change with the mode.
        super.setConfWhileChangeViewMode(confInfo);
        // In "speech" mode the tiles are rebuilt; in any other mode every tracked player is
        // stopped and its surface hidden.
        if ("speech".equals(controlPannel.videoMode)) {
            refresh();
        } else {
            videoAdapter.resumeVideos();
            videoAdapter.hideVideos();
        }
    }

    @Override
    public void setSrsCameraView(SrsCameraView srsCameraView) {
        super.setSrsCameraView(srsCameraView);
        videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayoutParams.gravity = Gravity.CENTER;
        hiddenLayoutParams = new LinearLayout.LayoutParams(1, 1);
    }

    @Override
    public void resumeVideos() {
        // Delegates to the adapter, which stops each tracked player.
        videoAdapter.resumeVideos();
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        /**
         * Holds the holders whose bind has finished and that have not detached since; pauseVideos,
         * resumeVideos and hideVideos act only on these.
         */
        public Set<VideoViewHolder> activeHolders = new HashSet<>();
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_conf_members_pannel2_item, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder viewHolder, int position) {
            // Only stores the member; the tile's display is built by bind in
            // onViewAttachedToWindow.
            viewHolder.setMember(members.get(position));
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        @Override
        public long getItemId(int position) {
            CallStatusInfo2 item = members.get(position);
            // The id is the hash of the serialized member plus buildKey, so a change in the
            // member's data, the local flags or either counter gives a new id. For example,
            // toggling controlPannel.videoOn changes the key of every tile.
            return (confInfo.serializeMember(item) + buildKey(item.mobile)).hashCode();
        }

        // Key part built from the control flags and the change counters
        public final String buildKey(String mobile) {
            // Only the local user's tile carries videoPaused and cameraOn; other tiles put "0" in
            // those fields, so toggling the local camera changes only that tile's id.
            boolean isMe = AccountData.getInstance().getBindphonenumber().equals(mobile);
            StringBuffer sb = new StringBuffer();
            // The two counters change every key on any view-mode or configuration change, even
            // when the flags stay the same.
            sb.append(BoolCodec.encode(controlPannel.videoOn)).append(",")
                    .append(isMe ? BoolCodec.encode(controlPannel.videoPaused) : "0").append(",")
                    .append(isMe ? BoolCodec.encode(controlPannel.cameraOn) : "0").append(",")
                    .append(viewModeChangeCount).append(",")
                    .append(configChangeCount).append(",");
            return sb.toString();
        }

        @Override
        public void onViewRecycled(VideoViewHolder holder) {
            try {
                // Exceptions from the recycle are logged and not thrown.
                super.onViewRecycled(holder);
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VideoViewHolder holder) {
            try {
                com.ralreno.core.util.Log.info("MembersPannel2.onViewAttachedToWindow." + holder.member.mobile + "" + holder.toString());
                super.onViewAttachedToWindow(holder);
                // bind runs on every attach, so a tile that comes back on screen is rebuilt from
                // current state. A null member throws in the log line, and that error is only
                // logged, leaving the tile unbound and untracked.
                holder.bind();
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }

        /**
         * Each player has its own try, so one failure does not stop the others from being paused.
         */
        public void pauseVideos() {
            try {
                for (VideoViewHolder holder : activeHolders) {
                    try {
                        holder.videoView.pause();
                    } catch (Throwable e) {
                        com.ralreno.core.util.Log.error(e);
                    }
                }
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }

        public void resumeVideos() {
            try {
                for (VideoViewHolder holder : activeHolders) {
                    try {
                        // Stops each player rather than restarting it; a stopped tile plays again
                        // only after bind or autoPlay calls openCamera.
                        holder.videoView.stop();
                    } catch (Throwable e) {
                        com.ralreno.core.util.Log.error(e);
                    }
                }
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }

        public void hideVideos() {
            try {
                for (VideoViewHolder holder : activeHolders) {
                    try {
                        // Hides only the GL surface; the tile and its stored url are left as they
                        // are.
                        holder.videoView.playerView.getSurfaceView().setVisibility(GLSurfaceView.INVISIBLE);
                    } catch (Throwable e) {
                        com.ralreno.core.util.Log.error(e);
                    }
                }
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VideoViewHolder holder) {
            try {
                com.ralreno.core.util.Log.info("MembersPannel2.onViewDetachedFromWindow." + holder.member.mobile + "" + holder.toString());
                super.onViewDetachedFromWindow(holder);
                // For the local tile, and only when it is in call, in speech mode, with video and
                // camera on, the player view is brought forward. If the camera preview sits in
                // this tile, it is moved to the panel's parent at 1x1 so it stays attached to the
                // window after the tile leaves. In any other case for the local tile nothing is
                // stopped.
                if (AccountData.getInstance().getBindphonenumber().equals(holder.member.mobile)) {
                    if ("2".equals(holder.member.callStatus)) {
                        if ("speech".equals(controlPannel.videoMode)) {
                            if (controlPannel.videoOn && controlPannel.cameraOn) {
                                holder.videoView.bringToFront();

                                try {
                                    if (srsCameraView != null) {
                                        ViewParent cameraParent = srsCameraView.getParent();
                                        if (cameraParent != null && cameraParent == holder.videoRoot) {
                                            holder.videoRoot.removeView(srsCameraView);
                                            //要隐藏的话，set width height to 1x1
                                            ((LinearLayout) getParent()).addView(srsCameraView, hiddenLayoutParams);
                                        }
                                    }
                                } catch (Throwable e) {
                                    com.ralreno.core.util.Log.error(e);
                                }
                            }
                        }
                    }
                } else {
                    // The player of any other member's tile is stopped when the tile leaves the
                    // window.
                    holder.videoView.stop();
                }

                // Reached only if nothing above throws; a failure leaves the holder in
                // activeHolders.
                activeHolders.remove(holder);
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public VideoView videoView;
            /**
             * Set by onBindViewHolder and null before the first bind; the speaker handler checks
             * for null, but onViewAttachedToWindow and bind do not.
             */
            public CallStatusInfo2 member;
            public LinearLayout callStatusLayout;
            public ImageView muteIcon;
            public TextView mainIndicator;
            public ImageView callStatusIcon;
            public TextView callStatusText;
            /**
             * The container that receives the local camera preview when this is the local user's
             * tile.
             */
            public FrameLayout videoRoot;

            public VideoViewHolder(View itemView) {
                super(itemView);
                videoRoot = itemView.findViewById(R.id.member_pannel2_video_root_view);
                callStatusLayout = (LinearLayout) itemView.findViewById(R.id.callStatusL);
                videoView = (VideoView) itemView.findViewById(R.id.videoV);
                videoView.backgroundView.setBackgroundColor(getResources().getColor(R.color.app_conf_bg));
                muteIcon = (ImageView) itemView.findViewById(R.id.mute);
                mainIndicator = (TextView) itemView.findViewById(R.id.mainIndicator);
                callStatusIcon = (ImageView) itemView.findViewById(R.id.callStatusIV);
                callStatusText = (TextView) itemView.findViewById(R.id.callStatus);

                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION (-1) for an item being removed or not yet
                // laid out, so such clicks are dropped.
                int position = getAdapterPosition();
                if (position >= 0) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            }

            @Override
            public boolean onLongClick(View view) {
                int position = getAdapterPosition();
                if (position >= 0) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(view, position);
                    }
                }

                // Returning false leaves the long press unconsumed, so a click can also follow
                // when the finger lifts.
                return false;
            }

            public void setMember(CallStatusInfo2 member) {
                this.member = member;
            }

            public final void bind() {
                // Call status "2" takes the video path and marks the view as in call; every other
                // status shows the status overlay and clears the url.
                if ("2".equals(member.callStatus)) {
                    videoView.setMobile(member);
                    videoView.setIsInCall(true);
                    callStatusLayout.setVisibility(View.GONE);
                    // A null liveMode shows the mute icon.
                    muteIcon.setVisibility(member.liveMode != null && "1".equals(member.liveMode.micState) ? View.GONE : View.VISIBLE);

                    // The branch order sets priority: landscape or grid mode first, then the
                    // selected member, then the local user, then the shared member, then any
                    // member with a live url, and the first match wins. With video off, every
                    // in-call tile shows the placeholder.
                    if (controlPannel.videoOn) {
                        // Without liveMode the url is "", so the sharing branch below cannot match
                        // such a member.
                        String url = member.liveMode == null ? "" : member.liveMode.liveUrl;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                                || "grid".equals(controlPannel.videoMode)) {
                            videoView.showDefaultHead();
                            // Clearing the stored url keeps autoPlay from opening a stream for
                            // this tile.
                            setUrl("");
                        } else if (member.mobile.equals(confInfo.selectedMobile)) {
                            videoView.showPlaceholder();
                            setUrl("");
                        } else if (member.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                            // A paused video wins over an open camera for the local tile.
                            if (controlPannel.videoPaused) {
                                videoView.showVideoPaused();
                                setUrl("");
                            } else if (controlPannel.cameraOn) {
                                videoView.showLocalCamera();

                                // Move the local camera preview into this item and keep it on top
                                GLSurfaceView cameraView = srsCameraView;
                                if (cameraView != null) {
                                    ViewParent cameraParent = cameraView.getParent();
                                    if (cameraParent != null) {
                                        // The preview is already in this tile, so only its
                                        // stacking is restored.
                                        if (cameraParent == videoRoot) {
                                            srsCameraView.bringToFront();
                                            srsCameraView.setZOrderOnTop(true);
                                            srsCameraView.setZOrderMediaOverlay(true);
                                        } else {
                                            ((ViewGroup) cameraParent).removeView(srsCameraView);
                                            // The preview was taken from its previous parent, such
                                            // as the panel's parent where detach parks it, and is
                                            // added here filling videoRoot.
                                            videoRoot.addView(srsCameraView, videoLayoutParams);
                                            // Clicks on the preview go to this holder's onClick,
                                            // so tapping the preview acts like tapping the tile.
                                            srsCameraView.setOnClickListener(this);
                                            srsCameraView.bringToFront();
                                            srsCameraView.setZOrderOnTop(true);
                                            srsCameraView.setZOrderMediaOverlay(true);
                                        }
                                    } else {
                                        // A preview that has no parent yet is added in the same
                                        // way.
                                        videoRoot.addView(srsCameraView, videoLayoutParams);
                                        srsCameraView.setOnClickListener(this);
                                        srsCameraView.bringToFront();
                                        srsCameraView.setZOrderOnTop(true);
                                        srsCameraView.setZOrderMediaOverlay(true);
                                    }
                                }
                                // The local tile never plays a stream, so its url is cleared even
                                // while the preview shows.
                                setUrl("");
                            } else {
                                videoView.showDefaultHead();
                                setUrl("");
                            }
                        } else if ("2".equalsIgnoreCase(confInfo.confMode)
                                && member.mobile.equals(confInfo.shareMobile)
                                && !TextUtils.isEmpty(url)) {
                            // Conference mode "2" with this member as shareMobile and a non-empty
                            // url selects the shared stream. It opens at once only while
                            // visibleCount is at most members.size(), for example 3 visible and 5
                            // members. The url is stored either way, so autoPlay can open it
                            // later.
                            if (visibleCount <= members.size()) {
                                openCamera(url);
                            }
                            setUrl(url);
                        } else {
                            // Other members play only when confInfo.hasLiveUrl accepts them, and
                            // the same opening rule applies; the stream still uses the liveMode
                            // url read above.
                            if (confInfo.hasLiveUrl(member)) {
                                if (visibleCount <= members.size()) {
                                    openCamera(url);
                                }
                                setUrl(url);
                            } else {
                                videoView.showDefaultHead();
                                setUrl("");
                            }
                        }
                    } else {
                        videoView.showPlaceholder();
                        setUrl("");
                    }
                } else {
                    videoView.setMobileDefaultHead(member);
                    videoView.setIsInCall(false);
                    callStatusLayout.setVisibility(View.VISIBLE);
                    muteIcon.setVisibility(View.GONE);
                    // Status "1" shows the calling icon alone, "0" shows the not-in-call icon with
                    // a blank hidden text, and any other value shows the hang-up text.
                    if ("1".equals(member.callStatus)) {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_calling);
                        callStatusText.setVisibility(View.GONE);
                    } else if ("0".equals(member.callStatus)) {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                        callStatusText.setText(" ");
                        callStatusText.setVisibility(View.GONE);
                    } else {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                        callStatusText.setText(R.string.sipcall_status_hangup);
                        callStatusText.setVisibility(View.VISIBLE);
                    }
                    setUrl("");
                }

                // This runs after every branch, so each bind also refreshes the indicator using
                // the same rule as message 1001.
                boolean isSpeaking = confInfo.isModerator(member.mobile) && member.isCallBusy() && member.isLiveRecording();
                boolean isSelected = confInfo.isSelected(member.mobile);
                mainIndicator.setVisibility(isSelected || isSpeaking ? View.VISIBLE : View.GONE);
                mainIndicator.setBackgroundResource(isSpeaking ? R.drawable.app_cnf_video_pannel3_item_border_speak_bg : R.drawable.app_cnf_video_pannel2_item_mainindicator_bg);

                // A tile joins activeHolders only after a full bind; a throw earlier in bind
                // leaves it out.
                activeHolders.add(this);
            }

            /**
             * Gives the url to the VideoView and lifts its player surface above the others,
             * ordering it on top and as a media overlay.
             */
            public final void openCamera(String url) {
                videoView.setCameraOpen(url);
                videoView.bringToFront();
                videoView.playerView.setZOrderOnTop(true);
                videoView.playerView.setZOrderMediaOverlay(true);
            }

            // The url last assigned to this item is kept as a view tag
            public final String getUrl() {
                // Returns null before the first setUrl; callers check the result with
                // TextUtils.isEmpty.
                return (String) videoView.getTag(R.id.url);
            }

            public final void setUrl(String url) {
                videoView.setTag(R.id.url, url);
            }
        }
    }
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 获取当前位置
            int position = parent.getChildAdapterPosition(view);

            // 只在第一个位置之后的项添加左边距
            if (position != 0) {
                // getChildAdapterPosition gives NO_POSITION (-1) for a view no longer in the
                // adapter, and such a view also gets the spacing.
                outRect.left = spacing;
            }
        }
    }
}
