/*
 * Shared base for the member panels: a horizontal RecyclerView that holds the conference, the
 * control panel, the local camera view, the click listeners, the current orientation and two
 * change counters. Each constructor calls the overridable initLayout, so a subclass override runs
 * before that subclass's own field initializers. Subclasses supply refresh and resumeVideos. A
 * configuration change records the orientation and hides the panel in landscape.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.midezo.yasea.SrsCameraView;

import unnamed.BoolCodec;
import unnamed.CallStatusInfo2;
import unnamed.Conference;
import unnamed.ConfService;
import unnamed.IMManager;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;

public abstract class MembersPannelBase extends RecyclerView {
    /**
     * These counters only increase; MembersPannel2 puts them into item ids, so each view-mode or
     * configuration change alters every id.
     */
    public long viewModeChangeCount = 0;
    public long configChangeCount = 0;
    /**
     * Starts as portrait and changes only in onConfigurationChanged; the real starting orientation
     * is never read.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public LinearLayoutManager layoutManager;
    public Conference confInfo;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public SrsCameraView srsCameraView;
    public ControlPannelBase controlPannel;

    public MembersPannelBase(Context context) {
        super(context);
        initLayout();
    }

    public MembersPannelBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MembersPannelBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void initLayout() {
        new ConfService(getContext());

        IMManager.getInstance().getContactManager();

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);

        // The panel's own size does not depend on its items, so adapter changes do not force a
        // relayout of the panel itself.
        setHasFixedSize(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public abstract void refresh();
    public abstract void resumeVideos();

    public void setConf(Conference confInfo) {
        this.confInfo = confInfo;
    }

    public void setConfWhileChangeViewMode(Conference confInfo) {
        this.confInfo = confInfo;
        // The counter grows on every call, even when the mode has not changed.
        viewModeChangeCount++;
    }

    public void setControlPannel(ControlPannelBase controlPannel) {
        this.controlPannel = controlPannel;
        getItemId4Show();
    }

    public void setSrsCameraView(SrsCameraView srsCameraView) {
        this.srsCameraView = srsCameraView;
    }

    public String getItemId4Show() {
        StringBuffer key = new StringBuffer();
        if (controlPannel == null) {
            // Without a control panel the first four fields are empty, giving ",,,,1," in
            // portrait, where ORIENTATION_PORTRAIT is 1.
            key.append(",").append(",").append(",").append(",").append(orientation).append(",");
        } else {
            key.append(BoolCodec.encode(controlPannel.videoOn)).append(",")
                    .append(BoolCodec.encode(controlPannel.videoPaused)).append(",")
                    .append(BoolCodec.encode(controlPannel.cameraOn)).append(",")
                    .append(controlPannel.videoMode).append(",")
                    .append(orientation).append(",");
        }
        return key.toString();
    }

    public void onSpeakStateChanged(String holdId, String speakState, List<CallStatusInfo2> speakers) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        configChangeCount++;

        // Any orientation other than landscape, including undefined, shows the panel; in
        // MembersPannel2, hide also pauses and hides the video surfaces.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            this.hide();
        } else {
            this.show();
        }
    }
}
