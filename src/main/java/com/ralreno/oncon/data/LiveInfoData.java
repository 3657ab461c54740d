package com.ralreno.oncon.data;

import java.io.Serializable;

public class LiveInfoData implements Serializable {
    public String liveId;
    public String liveName;
    public String liveAnchor;
    public String liveIntro;
    public String liveStartTime;
    public String liveEndTime;
    public String liveSaved;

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
}
