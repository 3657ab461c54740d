/*
 * Lays out conference members in a two-column grid of video cells. Depending on the member and the
 * control panel state, each cell shows a remote stream, the local camera or screen share, or a
 * head image with call status. setConf and setConfWhileChangeViewMode copy the conference's
 * members and refresh the adapter, and each cell decides its content in refreshLayout when
 * attached, tagging any stream url on its VideoView. When scrolling settles, autoPlay starts
 * tagged streams in visible cells that are not already playing them. initViews must run before any
 * cell is created, because it computes the cell sizes.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.PlayerState;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CallStatusInfo2;
import unnamed.BoolCodec;
import unnamed.ConfMember;
import unnamed.Conference;
import unnamed.DeviceUtils;
import unnamed.IMManager;

public class VideoPannel extends VideoPannelBase {
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public List<ConfMember> members;
    public VideoPannelAdapter adapter;
    /**
     * Adapter positions from updateVisibleRange; the layout manager reports -1 when nothing is
     * visible.
     */
    public int firstVisible;
    public int lastVisible;
    /**
     * Number of positions autoPlay walks from firstVisible; it is 0 when nothing is visible.
     */
    public int visibleCount;
    /**
     * Last state reported by the scroll listener; autoPlay does nothing unless this is idle.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * An itemWidth square centered in a cell, used when the local share surface is placed inside
     * the local user's cell.
     */
    public FrameLayout.LayoutParams bigParams;
    /**
     * A 1x1 size used to park the share surface in the panel's parent while the local user's cell
     * is off screen.
     */
    public FrameLayout.LayoutParams smallParams;
    /**
     * Computed once in initViews and read by every VideoItemHolder constructor and by
     * refreshLayout.
     */
    public int itemHeight;
    public int itemWidth;

    public VideoPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void releasePlayers() {
        // Stops the players of every cell currently registered in holders.
        adapter.stopAllPlayers();
    }

    @Override
    public void pausePlayers() {
        // Pausing does the same as releasing here: every registered player is stopped.
        adapter.stopAllPlayers();
    }

    public class VideoPannelAdapter extends RecyclerView.Adapter<VideoPannelAdapter.VideoItemHolder> {
        /**
         * Cells are added at the end of refreshLayout, which runs on each attach, and removed on
         * detach, so this holds the cells on screen; the Set form keeps repeated attaches from
         * adding duplicates.
         */
        public Set<VideoItemHolder> holders = new HashSet<VideoItemHolder>();

        @Override
        public void onBindViewHolder(VideoItemHolder holder, int position) {
            // Binding only stores the member; the view work happens in refreshLayout when the cell
            // is attached.
            holder.setMember(members.get(position));
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VideoItemHolder holder) {
            try {
                super.onViewDetachedFromWindow(holder);
                // The local user's cell never stops its player here. When that user is in call in
                // grid mode with mic on and sharing, the share surface is moved out of the cell
                // instead. Every other member's player is stopped.
                if (AccountData.getInstance().getBindphonenumber().equals(holder.member.mobile)) {
                    if ("2".equals(holder.member.callStatus) && "grid".equals(controlPannel.videoMode) && controlPannel.micOn && controlPannel.sharing) {
                        holder.videoView.bringToFront();
                        try {
                            // Move the local share surface out of the detached item
                            if (surfaceView != null) {
                                ViewParent parent = surfaceView.getParent();
                                if (parent != null && parent == holder.videoRoot) {
                                    holder.videoRoot.removeView(surfaceView);
                                    // The panel's parent must be a FrameLayout; any failure here
                                    // is caught and logged by the surrounding catch.
                                    FrameLayout pannelParentView = (FrameLayout) getParent();
                                    pannelParentView.addView(surfaceView, smallParams);
                                }
                            }
                        } catch (Throwable e) {
                            Log.error(e);
                        }
                    }
                } else {
                    holder.videoView.stopPlay();
                }
                holders.remove(holder);
            } catch (Throwable e) {
                Log.error(e);
            }
        }

        @Override
        public void onViewRecycled(VideoItemHolder holder) {
            try {
                super.onViewRecycled(holder);
            } catch (Throwable e) {
                Log.error(e);
            }
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        @Override
        public long getItemId(int position) {
            ConfMember member = members.get(position);
            // With stable ids enabled, any change in the member's serialized state or in the mic,
            // camera, share or extraParams flags changes this hash, so the row gets a new id. The
            // cast requires every member to be a CallStatusInfo2.
            String base = conference.serializeMember((CallStatusInfo2) member);
            base += buildParamString(member);
            return base.hashCode();
        }

        @Override
        public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel_item, parent, false);
            VideoItemHolder holder = new VideoItemHolder(root);
            return holder;
        }

        public void stopAllPlayers() {
            try {
                for (VideoItemHolder item : holders) {
                    try {
                        item.videoView.stopPlay();
                    } catch (Throwable e) {
                        Log.error(e);
                    }
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VideoItemHolder holder) {
            try {
                super.onViewAttachedToWindow(holder);
                holder.refreshLayout();
            } catch (Throwable e) {
                Log.error(e);
            }
        }

        /**
         * Produces "mic,camera,share,extra,". The mic flag comes from the panel for every member,
         * while camera and share are the panel's flags only for the local user and the literal "0"
         * for others; another member therefore yields "<mic flag>,0,0,<extraParams>,".
         */
        public final String buildParamString(ConfMember member) {
            StringBuffer sb = new StringBuffer();
            boolean isMyself = AccountData.getInstance().getBindphonenumber().equals(member.mobile);
            String micS = BoolCodec.toFlag(controlPannel.micOn);
            String cameraS = isMyself ? BoolCodec.toFlag(controlPannel.cameraOn) : "0";
            String shareS = isMyself ? BoolCodec.toFlag(controlPannel.sharing) : "0";
            sb.append(micS).append(",");
            sb.append(cameraS).append(",");
            sb.append(shareS).append(",");
            sb.append(extraParams).append(",");
            return sb.toString();
        }

        public class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ConfMember member;
            public RelativeLayout itemRoot;
            public FrameLayout videoRoot;
            public VideoView videoView;
            public LinearLayout callStatusLayout;
            public ImageView callStatusIcon;
            public TextView callStatusText;
            public TextView mainIndicator;
            public ImageView muteIcon;

            public void setMember(ConfMember member) {
                this.member = member;
            }

            public VideoItemHolder(View view) {
                super(view);
                itemRoot = view.findViewById(R.id.item_root);
                // -1 is MATCH_PARENT, so the row fills the width of its span; its height stays
                // itemHeight until refreshLayout adjusts it.
                itemRoot.getLayoutParams().width = -1;
                itemRoot.getLayoutParams().height = itemHeight;

                videoRoot = view.findViewById(R.id.video_pannel_root_view);
                videoRoot.getLayoutParams().width = itemWidth;
                videoRoot.getLayoutParams().height = itemHeight;

                callStatusLayout = ((LinearLayout) view.findViewById(R.id.callStatusL));
                videoView = (VideoView) view.findViewById(R.id.videoV);
                // The placeholder's background and head image use itemWidth as their height,
                // matching the square used by bigParams.
                videoView.placeholder.background.getLayoutParams().height = itemWidth;
                videoView.placeholder.headImage.getLayoutParams().height = itemWidth;
                videoView.setIsInBigMode(true);

                // The mute icon is re-anchored from the item's bottom edge to the bottom of the
                // video area.
                muteIcon = (ImageView) view.findViewById(R.id.mute);
                ((RelativeLayout.LayoutParams) muteIcon.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) muteIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.video_pannel_root_view);

                mainIndicator = (TextView) view.findViewById(R.id.mainIndicator);
                callStatusIcon = ((ImageView) view.findViewById(R.id.callStatusIV));
                callStatusIcon.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.dp30);
                callStatusIcon.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.dp30);
                callStatusText = ((TextView) view.findViewById(R.id.callStatus));
                callStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            public final void refreshLayout() {
                // With one or two members each cell gets twice itemHeight, so a lone member
                // (spanning both columns) or two side-by-side members fill the whole usable
                // height; with three or more, each row is itemHeight.
                itemRoot.getLayoutParams().height = members.size() <= 2 ? itemHeight * 2 : itemHeight;
                if ("2".equals(member.callStatus)) {
                    videoView.setMobile((CallStatusInfo2) member);
                    videoView.setIsInCall(true);

                    callStatusLayout.setVisibility(View.GONE);
                    // The mute icon is hidden only when liveMode reports micState "1"; it stays
                    // visible when liveMode is null.
                    muteIcon.setVisibility(member.liveMode != null && "1".equals(member.liveMode.micState) ? View.GONE : View.VISIBLE);

                    String liveUrl = member.liveMode == null ? "" : member.liveMode.liveUrl;
                    ControlPannelBase controlPannel = VideoPannel.this.controlPannel;
                    // In speech mode every in-call cell shows a head image and clears its url tag,
                    // so autoPlay skips it.
                    if ("speech".equals(controlPannel.videoMode)) {
                        videoView.showHead();
                        setUrlTag("");
                    } else {
                        // For the local user, the camera takes precedence over screen share, which
                        // takes precedence over the head image; the url tag is always cleared
                        // because no remote stream is played here.
                        if (this.member.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                            if (controlPannel.cameraOn) {
                                videoView.showCamera();
                                setUrlTag("");
                            } else {
                                if (controlPannel.sharing) {
                                    videoView.showScreenShare();
                                    // Attach the local share surface to this item
                                    if (surfaceView != null) {
                                        ViewParent parent = surfaceView.getParent();
                                        if (parent != null) {
                                            // If the surface is already in this cell it is only
                                            // raised. Otherwise it is taken from its current
                                            // parent (the panel's parent or another cell) and
                                            // added here at bigParams. Its click listener is
                                            // pointed at this holder, so taps on it act like taps
                                            // on the cell.
                                            if (parent == videoRoot) {
                                                surfaceView.bringToFront();
                                            } else {
                                                ((ViewGroup) parent).removeView(surfaceView);
                                                videoRoot.addView(surfaceView, bigParams);
                                                surfaceView.setOnClickListener(this);
                                                surfaceView.bringToFront();
                                            }
                                        } else {
                                            videoRoot.addView(surfaceView, bigParams);
                                            surfaceView.setOnClickListener(this);
                                            surfaceView.bringToFront();
                                        }
                                    }
                                    setUrlTag("");
                                } else {
                                    videoView.showHead();
                                    setUrlTag("");
                                }
                            }
                        } else {
                            // A remote member gets a stream when the conference's confMode is "2"
                            // and the member is the sharer with a non-empty url, or when the
                            // member is live-speaking. Playback starts now only if visibleCount
                            // does not exceed the member count, but the url tag is set either way
                            // so autoPlay can start it later.
                            if ("2".equalsIgnoreCase(conference.confMode) && this.member.mobile.equals(conference.shareMobile) && ( !TextUtils.isEmpty(liveUrl) )) {
                                if (VideoPannel.this.visibleCount <= members.size()) {
                                    setCameraOpenState(liveUrl);
                                }
                                setUrlTag(liveUrl);
                            } else if (this.member.isLiveSpeaking()) {
                                if (VideoPannel.this.visibleCount <= members.size()) {
                                    setCameraOpenState(liveUrl);
                                }
                                setUrlTag(liveUrl);
                            } else {
                                videoView.showHead();
                                setUrlTag("");
                            }
                        }
                    }
                } else {
                    // For members not in call, status comes from callStatus: "1" shows the calling
                    // icon, "0" the not-in-call icon, and any other value the not-in-call icon
                    // with hang-up text; the text is a blank space in the first two cases.
                    videoView.setMobileDefaultHead((CallStatusInfo2) this.member);
                    videoView.setIsInCall(false);

                    callStatusLayout.setVisibility(View.VISIBLE);
                    muteIcon.setVisibility(View.GONE);

                    if ("1".equals(this.member.callStatus)) {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_calling_b);
                        callStatusText.setText(" ");
                    } else if ("0".equals(this.member.callStatus)) {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                        callStatusText.setText(" ");
                    } else {
                        callStatusIcon.setImageResource(R.drawable.app_conf_mem_status_not_in_call);
                        callStatusText.setText(R.string.sipcall_status_hangup);
                    }
                    setUrlTag("");
                }

                // The main indicator is always hidden; the selected member is marked through
                // setIsMain and white status text instead.
                mainIndicator.setVisibility(View.GONE);
                videoView.setIsMain(this.member.mobile.equals(conference.selectedMobile));
                callStatusText.setTextColor(this.member.mobile.equals(conference.selectedMobile) ? Color.WHITE : getContext().getResources().getColor(R.color.app_conf_mem_pannel_text_color));
                // Registering here after every attach is what lets stopAllPlayers reach this cell.
                holders.add(this);
            }

            public final void setCameraOpenState(String url) {
                videoView.setCameraOpen(url);
            }

            public final String getUrlTag() {
                // The url lives as a tag on videoView under R.id.url. It is null before the first
                // refreshLayout and empty when there is nothing to auto-play.
                return (String) videoView.getTag(R.id.url);
            }

            public final void setUrlTag(String url) {
                videoView.setTag(R.id.url, url);
            }

            @Override
            public void onClick(View v) {
                if (pannelEventListener != null) {
                    pannelEventListener.onMemberClick(this.member.mobile);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onMemberLongClick(this.member.mobile);
                }
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        }
    }

    @Override
    public void initViews() {
        IMManager.getInstance().getContactManager();
        members = new ArrayList<>();

        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel, this);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080x2340 screen with an 80px status bar and a 130px navigation bar gives
        // itemWidth 540 and itemHeight (2340-80-130)/2 = 1065.
        itemWidth = metrics.widthPixels / 2;
        itemHeight = (metrics.heightPixels - DeviceUtils.getStatusBarHeight(getContext()) - DeviceUtils.getNavigationBarHeight((Activity) getContext())) / 2;
        bigParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        bigParams.gravity = Gravity.CENTER;
        smallParams = new FrameLayout.LayoutParams(1, 1);

        recyclerView = (RecyclerView) findViewById(R.id.video_views);
        adapter = new VideoPannelAdapter();
        // Ids come from getItemId, which folds member and panel state into a hash.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // With an odd member count the last item spans the full row
            @Override
            public int getSpanSize(int position) {
                // For example, with 5 members, positions 0 to 3 take one column each and position
                // 4 takes both.
                if (members.size() % 2 == 0) {
                    return 1;
                } else {
                    if (position == members.size() - 1) {
                        return 2;
                    }
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        BoolCodec.setupRecyclerView(recyclerView);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The new state is stored before autoPlay runs, so playback starts only once
                // scrolling has stopped.
                scrollState = newState;
                Log.debug("VideoPannel.onScrollStateChanged=" + scrollState + "=" + firstVisible + "=" + lastVisible + "=" + visibleCount);
                autoPlay();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range is refreshed on every scroll step, so it is current by the
                // time the idle state arrives.
                updateVisibleRange();
                Log.debug("VideoPannel.onScrolled=" + scrollState + "=" + firstVisible + "=" + lastVisible + "=" + visibleCount);
            }
        });
    }

    public final void autoPlay() {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Walks positions firstVisible to firstVisible+visibleCount-1; for example, first 2
            // and count 4 visit positions 2 to 5. Positions without a laid-out holder return null
            // and are only logged.
            for (int i = 0; i < visibleCount; i++) {
                VideoPannelAdapter.VideoItemHolder holder = (VideoPannelAdapter.VideoItemHolder) recyclerView.findViewHolderForAdapterPosition(firstVisible + i);
                StringBuffer sb = new StringBuffer("VideoPannel.autoPlay:");
                sb.append(holder);
                if (holder != null) {
                    String url = holder.getUrlTag();
                    sb.append(";");
                    sb.append(holder.member == null ? "" : holder.member.mobile);
                    sb.append(";");
                    sb.append(url);
                    if (!TextUtils.isEmpty(url)) {
                        PlayerState playerState = holder.videoView.player.getPlayerState();
                        sb.append(";");
                        sb.append(playerState);
                        // Restart unless the same url is already loading or playing
                        if (!url.equals(holder.videoView.playingUrl) || (playerState != PlayerState.PREPARING
                                && playerState != PlayerState.PREPARED
                                && playerState != PlayerState.PLAYING
                                && playerState != PlayerState.RECONNECTING
                                && playerState != PlayerState.PLAYING_CACHE)) {
                            holder.setCameraOpenState(url);
                        }
                    }
                }
                Log.debug(sb.toString());
            }
        }
    }

    public final void reloadMembers() {
        // Members are copied into this panel's own list, then the adapter is refreshed and the
        // visible range recomputed.
        members.clear();
        members.addAll(conference.members);
        adapter.notifyDataSetChanged();
        updateVisibleRange();
    }

    public final void updateVisibleRange() {
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();
        // For example, first 2 and last 5 give 4, and a first position of -1 gives 0.
        visibleCount = firstVisible == -1 ? 0 : (lastVisible - firstVisible + 1);
    }

    @Override
    public void setConf(Conference conf) {
        // super runs first so the new conference is in place before reloadMembers reads its
        // members.
        super.setConf(conf);
        reloadMembers();
    }

    @Override
    public void setConfWhileChangeViewMode(Conference conf) {
        super.setConfWhileChangeViewMode(conf);
        reloadMembers();
    }
}
