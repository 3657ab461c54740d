package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Serializable. Start and end times stay as strings.
 */
public class LiveInfoData implements Serializable {
    public String liveId;
    public String liveName;
    public String liveAnchor;
    public String liveIntro;
    public String liveStartTime;
    public String liveEndTime;
    public String liveSaved;
    public String liveReserveState;
    public String groupId;

    public String getLiveId() {
        return liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getLiveAnchor() {
        return liveAnchor;
    }

    public String getLiveIntro() {
        return liveIntro;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public String getLiveSaved() {
        return liveSaved;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public void setLiveAnchor(String liveAnchor) {
        this.liveAnchor = liveAnchor;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public void setLiveIntro(String liveIntro) {
        this.liveIntro = liveIntro;
    }

    public void setLiveSaved(String liveSaved) {
        this.liveSaved = liveSaved;
    }

    /**
     * liveReserveState and groupId have setters but no getters. Read them through the public
     * fields.
     */
    public void setLiveReserveState(String liveReserveState) {
        this.liveReserveState = liveReserveState;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
