package com.ralreno.oncon.data;

import java.io.Serializable;

public class ConfInfoData implements Serializable {
    public String reservationid;
    public String confId;
    public String confPass;
    public String confName;
    public String startTime;
    public String endTime;
    public String timeZone;
    public String repeatType;
    public String repeatStopTime;
    public String confType;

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
}
