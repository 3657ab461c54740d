package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Serializable, so it can travel in an Intent. Times are strings, with the zone held apart in
 * timeZone and never applied here.
 */
public class ConfInfoData implements Serializable {
    public String reservationid;
    public String confId;
    /**
     * confPass and accessPass are separate fields, and neither setter touches the other.
     */
    public String confPass;
    public String confName;
    public String startTime;
    public String endTime;
    public String timeZone;
    public String repeatType;
    public String repeatStopTime;
    public String confType;
    public String accessPass;
    public String remindType;
    public String repeatParams;
    public String optUser;

    public String getReservationid() {
        return reservationid;
    }

    public String getConfId() {
        return confId;
    }

    public String getConfPass() {
        return confPass;
    }

    public String getConfName() {
        return confName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public String getRepeatStopTime() {
        return repeatStopTime;
    }

    public String getConfType() {
        return confType;
    }

    public void setReservationid(String reservationid) {
        this.reservationid = reservationid;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setConfPass(String confPass) {
        this.confPass = confPass;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    /**
     * accessPass, remindType, repeatParams and optUser have setters but no getters. Read them
     * through the public fields.
     */
    public void setAccessPass(String accessPass) {
        this.accessPass = accessPass;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public void setRepeatParams(String repeatParams) {
        this.repeatParams = repeatParams;
    }

    public void setRepeatStopTime(String repeatStopTime) {
        this.repeatStopTime = repeatStopTime;
    }

    public void setOptUser(String optUser) {
        this.optUser = optUser;
    }
}
