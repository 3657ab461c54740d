package com.ralreno.oncon.data;

/** 会议/直播列表的一行；按开始时间排序 */
public class ConfEnterData implements Comparable<ConfEnterData> {
    /**
     * reserveId and reservationid are separate fields, as are name and confName. No setter keeps
     * them in step.
     */
    public String reserveId;
    public String reservationid;
    public String confId;
    public String confPass;
    public String reserveType;
    public String name;
    /**
     * Kept as text and parsed only when rows are compared.
     */
    public String startTime;
    public String endTime;
    public String liveAnchor;
    public String liveIntro;
    public String liveSaved;
    public String liveReserveState;
    public String liveId;
    public String groupId;
    public String confRepeatType;
    public String confName;
    public String optUser;
    public String repeatType;

    public String getReserveId() {
        return reserveId;
    }

    public String getReservationid() {
        return reservationid;
    }

    public String getConfId() {
        return confId;
    }

    public String getConfPass() {
        return confPass;
    }

    public String getReserveType() {
        return reserveType;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public void setReserveType(String reserveType) {
        this.reserveType = reserveType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLiveAnchor(String liveAnchor) {
        this.liveAnchor = liveAnchor;
    }

    public void setLiveIntro(String liveIntro) {
        this.liveIntro = liveIntro;
    }

    public void setLiveSaved(String liveSaved) {
        this.liveSaved = liveSaved;
    }

    public void setLiveReserveState(String liveReserveState) {
        this.liveReserveState = liveReserveState;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfPass(String confPass) {
        this.confPass = confPass;
    }

    public void setConfRepeatType(String confRepeatType) {
        this.confRepeatType = confRepeatType;
    }

    public void setReservationid(String reservationid) {
        this.reservationid = reservationid;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setOptUser(String optUser) {
        this.optUser = optUser;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public int compareTo(ConfEnterData other) {
        // Both strings are parsed again on every comparison. Rows with equal start times compare
        // as 0, so a sorted set keeps only one of them.
        return unnamed.TimeUtil.parseTime(startTime).compareTo(unnamed.TimeUtil.parseTime(other.startTime));
    }
}
