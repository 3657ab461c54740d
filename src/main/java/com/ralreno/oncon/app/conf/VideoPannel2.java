/*
 * Shows the conference's selected member in one full-width square tile. The tile holds a head
 * image, the local camera preview or a played stream. setConf makes the choice. It first settles
 * on a selected member, falling back to the account's own number. It then branches on whether that
 * member is busy, on the control panel's grid or speech mode, on whether the member is the local
 * user, and on live mode. For local preview it moves the base class's camera surfaceView into
 * rootLayout; otherwise it keeps that surface shrunk to 1x1 and drives videoView. initViews must
 * run before setConf, and setSrsCameraView supplies the params and listener the preview branch
 * uses.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.PlayerState;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import net.midezo.yasea.SrsCameraView;

import unnamed.CallStatusInfo2;
import unnamed.Conference;
import unnamed.IMManager;

public class VideoPannel2 extends VideoPannelBase {

    public TextView memoText;
    public FrameLayout rootLayout;
    public VideoView videoView;
    public FrameLayout.LayoutParams videoLayoutParams;
    public View.OnClickListener surfaceClickListener;
    public int videoSize;

    /**
     * Opens url unless it matches the loaded one while the player is preparing, prepared, playing,
     * reconnecting or playing from cache, so repeated setConf calls for the same member do not
     * restart a stream that is already running.
     */
    private void setCameraOpen(String url) {
        if(url.equals(videoView.currentUrl)
                && (videoView.player.getPlayerState() == PlayerState.PREPARING
                || videoView.player.getPlayerState() == PlayerState.PREPARED
                || videoView.player.getPlayerState() == PlayerState.PLAYING
                || videoView.player.getPlayerState() == PlayerState.RECONNECTING
                || videoView.player.getPlayerState() == PlayerState.PLAYING_CACHE))
        {
            return;
        }
        videoView.setCameraOpen(url);
    }

    @Override
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel2, this);
        rootLayout = (FrameLayout)findViewById(R.id.video_pannel2_root);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.backgroundView.setBackgroundColor(getResources().getColor(R.color.app_conf_bg));
        IMManager.getInstance().getContactManager();
        // Long-press and tap report the mobile videoView currently shows, which setMobile and
        // setMobileDefaultHead update, rather than reading the conference selection at tap time.
        videoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(longClickListener != null) {
                    longClickListener.onVideoLongClick(videoView.mobile);
                }
                return false;
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onVideoClick(videoView.mobile);
                }
            }
        });
        // The overlay starts hidden, and updateMobileHead and updateMobileDefaultHead hide it
        // again after each member change.
        videoView.overlayView.setVisibility(View.GONE);
        memoText = (TextView)findViewById(R.id.memo);

    }

    @Override
    public void onDestroy(){
        Log.info("------------------VideoPannel2.onDestroy");
        try {
            // A failure while stopping the player is logged and swallowed so teardown continues.
            videoView.stopPlay();
        } catch (Throwable e) {
            Log.error(e);
        }
    }


    @Override
    public void onStop() {
        Log.info("------------------VideoPannel2.onStop");
        try {
            // Playback resumes only when a later setConf opens a URL again.
            videoView.stopPlay();
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Restores the camera surface to videoSize x videoSize after shrinkSurface. It acts only while
     * the surface sits in rootLayout and writes the params only when a dimension differs.
     */
    public final void resizeSurface() {
        int size = videoSize;
        if(surfaceView != null) {
            ViewParent parent = surfaceView.getParent();
            if(parent != null && parent == rootLayout) {
                //surfaceView存在，且重整大小
                if(surfaceView.getLayoutParams().height != size
                        || surfaceView.getLayoutParams().width != size ) {
                    surfaceView.getLayoutParams().height = size;
                    surfaceView.getLayoutParams().width = size;
                }
            }
        }
    }

    /**
     * Shrinks the camera surface to 1 x 1 pixel instead of removing it, so it stays in rootLayout
     * and resizeSurface can bring it back without moving it; a surface in any other parent is left
     * untouched.
     */
    public final void shrinkSurface() {
        if(surfaceView != null) {
            ViewParent parent = surfaceView.getParent();
            if(parent != null && parent == rootLayout) {
                if(surfaceView.getLayoutParams().height != 1
                        || surfaceView.getLayoutParams().width != 1 ) {
                    surfaceView.getLayoutParams().height = 1;
                    surfaceView.getLayoutParams().width = 1;
                }
            }
        }

    }

    /**
     * Rebinds the head image only when the selection changed or the default head is showing, so
     * unchanged refreshes do not reload it.
     */
    public final void updateMobileHead() {
        if(!conf.selectedMobile.equals(videoView.mobile) || videoView.defaultHeadShown) {
            videoView.setMobile(conf.findMember(conf.selectedMobile));
        }
        videoView.overlayView.setVisibility(View.GONE);
    }
    /**
     * Counterpart of updateMobileHead: switches to the default head only when the selection
     * changed or a non-default head is showing.
     */
    public final void updateMobileDefaultHead() {
        if(!conf.selectedMobile.equals(videoView.mobile) || !videoView.defaultHeadShown) {
            videoView.setMobileDefaultHead(conf.findMember(conf.selectedMobile));
        }
        videoView.overlayView.setVisibility(View.GONE);
    }

    @Override
    public void setConf(Conference conf) {
        super.setConf(conf);
        // Clears any earlier live-URL message before the new state is chosen.
        memoText.setText("");

        // An empty selection defaults to the account's own number.
        if(TextUtils.isEmpty(conf.selectedMobile)) {
            conf.setSelectedMobile(AccountData.getInstance().getBindphonenumber());
        }

        // When videoView already shows a different member than the new selection, its stream stops
        // before the switch.
        if(!TextUtils.isEmpty(videoView.mobile)
                && !videoView.mobile.equals(conf.selectedMobile)) {
            videoView.stopPlay();
        }

        CallStatusInfo2 selectedIcsi = conf.findMember(conf.selectedMobile);
        // A selected member who is missing or not busy is replaced by the local user, so selecting
        // someone who just left shows your own tile.
        if(selectedIcsi == null || !selectedIcsi.isCallBusy()) {
            conf.setSelectedMobile(AccountData.getInstance().getBindphonenumber());
        }

        CallStatusInfo2 icsi = conf.findMember(conf.selectedMobile);
        // After the fallback the local user may itself be missing or idle, which ends here with
        // the camera surface shrunk.
        if(icsi == null
                ||  !icsi.isCallBusy()) {
            //此成员未在通话中，显示头像
            updateMobileDefaultHead();
            videoView.showIdle();
            videoView.stopPlay();
            shrinkSurface();
            return;
        }

        // Grid mode shows only the head and stops any stream; the camera surface keeps whatever
        // size it had.
        if("grid".equals(controlPannel.videoMode)) {
            updateMobileHead();
            videoView.showIdle();
            videoView.stopPlay();
        } else {
            //speech 模式

            if(icsi.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                //本机
                if(controlPannel.videoPaused) {
                    //本机发言
                    updateMobileHead();
                    videoView.showLocalSpeaking();
                    videoView.stopPlay();
                } else {
                    //本机不发言
                    if(controlPannel.cameraOn) {
                        //要显示预览
                        videoView.showLocalPreview();
                        // The player stops because this tile shows the camera surface instead of a
                        // stream.
                        videoView.stopPlay();
                        if(surfaceView != null) {
                            ViewParent parent = surfaceView.getParent();
                            if(parent != null){
                                // A surface already in rootLayout stays put. One in another parent
                                // is moved here, and one with no parent is added, both with the
                                // centered square videoLayoutParams.
                                if (parent != rootLayout) {
                                    ((ViewGroup)parent).removeView(surfaceView);
                                    rootLayout.addView(surfaceView, videoLayoutParams);
                                }
                            } else {
                                rootLayout.addView(surfaceView, videoLayoutParams);
                            }
                            // Undoes an earlier shrinkSurface when the surface was already in
                            // rootLayout.
                            resizeSurface();
                            surfaceView.setOnClickListener(surfaceClickListener);
                        }
                    } else {
                        //不要显示
                        updateMobileHead();
                        videoView.showNoVideo();
                        videoView.stopPlay();
                    }
                }
            } else {
                //他人
                if(conf.isLiveMode()
                        && icsi.mobile.equals(conf.shareMobile)) {
                    //直播模式
                    updateMobileHead();
                    // In live mode the shared member's URL comes from liveMode. A missing liveMode
                    // or empty URL shows the not-found message instead.
                    if(icsi.liveMode == null || TextUtils.isEmpty(icsi.liveMode.liveUrl)) {
                        //无url
                        videoView.showNoVideo();
                        videoView.stopPlay();
                        memoText.setText(R.string.app_conf_share_live_url_not_found);
                    } else {
                        //有urls
                        setCameraOpen(icsi.liveMode.liveUrl);
                        // Scaling is enabled for the shared live stream and disabled for
                        // interactive streams below.
                        videoView.setScaleEnabled(true);
                    }
                    // Each remote branch shrinks the local camera surface, so only videoView's
                    // content keeps real size.
                    shrinkSurface();
                } else {
                    //互动模式
                    if(conf.hasLiveUrl(icsi)) {
                        //选中端有视频
                        updateMobileHead();
                        setCameraOpen(icsi.liveMode.liveUrl);
                        videoView.setScaleEnabled(false);
                        shrinkSurface();
                    } else {
                        //选中端无视频，显示头像
                        updateMobileHead();
                        videoView.showNoVideo();
                        videoView.stopPlay();
                        shrinkSurface();
                    }
                }
            }
        }
    }

    @Override
    public void setConfWhileChangeViewMode(Conference conf) {
        super.setConfWhileChangeViewMode(conf);
        // Re-runs the full selection logic after the base class handles the mode change.
        setConf(conf);
    }

    @Override
    public void setSrsCameraView(SrsCameraView scv) {
        super.setSrsCameraView(scv);
        new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(longClickListener != null) {
                    longClickListener.onVideoLongClick(AccountData.getInstance().getBindphonenumber());
                }
                return false;
            }
        };
        // Taps on the camera surface report the account's own number, since the surface is
        // attached only in the local-preview branch.
        surfaceClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onVideoClick(AccountData.getInstance().getBindphonenumber());
                }
            }
        };
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // videoSize is the screen width in pixels. On a 1080-pixel-wide screen the preview is 1080
        // x 1080, centered.
        videoSize = outMetrics.widthPixels;
        videoLayoutParams = new FrameLayout.LayoutParams(videoSize, videoSize);
        videoLayoutParams.gravity = Gravity.CENTER;

    }

    public VideoPannel2(Context context) {
        super(context);
    }

    public VideoPannel2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPannel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
