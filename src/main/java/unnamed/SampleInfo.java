/*
 * Holds one sample's track id and its start, end and duration times as public fields with plain
 * getters and setters. Duration is stored on its own and is not computed from startTime and
 * endTime. The setters for payload, flags, timestamp, layer, offset, priority and size have empty
 * bodies, so values passed to them are not kept and have no getter.
 */
package unnamed;

/**
 * 样本的信息类
 */
public class SampleInfo {
    //媒体ID
    public int trackId;
    //开始的时间
    public long startTime;
    //结束的时间
    public long endTime ;
    //时长
    public long duration;

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setPayload(byte[] payload) {
    }

    public void setFlags(int flags) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setLayer(int layer) {
    }

    public void setOffset(long offset) {
    }

    public void setPriority(int priority) {
    }

    public void setSize(long size) {
    }
}
