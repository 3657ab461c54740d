package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 直播信息
 */
public class LiveInfo implements Serializable {

    public static final int SD_PREVIEW_WIDTH = 640;
    public static final int SD_PREVIEW_HEIGHT = 480;
    /**
     * The output is 16:9 (640x360), while the SD preview is 4:3 (640x480).
     */
    public static final int SD_OUT_LONG = 640;
    public static final int SD_OUT_SHORT = 360;
    /**
     * 500 * 1024 = 512,000. HD uses 1200 * 1024 = 1,228,800.
     */
    public static final int SD_BITRATE = 500 * 1024;
    public static final int SD_FPS = 15;
    /**
     * The GOP equals fps times the 2 s key-frame interval: 15 * 2 = 30 here, and 20 * 2 = 40 for
     * HD.
     */
    public static final int SD_GOP = 30;
    public static final int SD_I_FRAME_INTERVAL = 2;
    public static final int HD_PREVIEW_WIDTH = 1280;
    public static final int HD_PREVIEW_HEIGHT = 720;
    public static final int HD_OUT_LONG = 1280;
    public static final int HD_OUT_SHORT = 720;
    public static final int HD_BITRATE = 1200 * 1024;
    public static final int HD_FPS = 20;
    public static final int HD_GOP = 40;
    public static final int HD_I_FRAME_INTERVAL = 2;

    public String liveId;
    public String name;
    public String liveName;
    public String creator;
    public String creatorName;
    public String creatorUsername;
    public String liveCreatorUsername;
    public String liveAnchor;
    public String groupId;
    public String reserveId;
    /**
     * Starts at "0" so the field has a value when the JSON has no save key.
     */
    public String save = "0";
    public String status;
    public String liveStatus;
    public String liveState;
    public String liveSaved;
    public String startTime;
    public String lengthTime;
    public String createTime;
    public String cover;
    public String description;
    public String privacy;
    public String roomId;
    public String roomKey;
    public String streamName;
    public String liveUrl;
    public String playUrl;
    public String recordUrl;
    public String shareUrl;
    public ArrayList<LiveViewer> viewers;
    public ArrayList<LiveViewer> noViewers;

    /**
     * Fields missing from the object keep their values.
     */
    public void fromJson(JSONObject json) {
        // The current value is the fallback, so a field whose key is absent keeps what it had.
        liveId = json.optString("liveId", liveId);
        liveName = json.optString("liveName", liveName);
        // name, status and liveState only mirror other fields. Every call overwrites them, so
        // values set on them directly are lost.
        name = liveName;
        // The creator is the creator's mobile number (liveCreatorUsername): screens compare it with the bound number.
        creator = json.optString("liveCreatorUsername", json.optString("liveCreator", creator));
        creatorUsername = creator;
        liveCreatorUsername = creator;
        liveAnchor = json.optString("liveAnchor", liveAnchor);
        groupId = json.optString("groupId", groupId);
        reserveId = json.optString("reserveId", reserveId);
        save = json.optString("save", save);
        liveStatus = json.optString("liveStatus", liveStatus);
        status = liveStatus;
        liveState = liveStatus;
        // The JSON keys differ from the field names here: liveStartTime, liveLengthTime, and below
        // liveCover and liveDesc.
        startTime = json.optString("liveStartTime", startTime);
        lengthTime = json.optString("liveLengthTime", lengthTime);
        createTime = json.optString("createTime", createTime);
        cover = json.optString("liveCover", cover);
        description = json.optString("liveDesc", description);
        privacy = json.optString("privacy", privacy);
        roomId = json.optString("roomId", roomId);
        roomKey = json.optString("roomKey", roomKey);
        streamName = json.optString("streamName", streamName);
        liveUrl = json.optString("liveUrl", liveUrl);
        playUrl = json.optString("playUrl", playUrl);
        recordUrl = json.optString("recordUrl", recordUrl);
        shareUrl = json.optString("shareUrl", shareUrl);
    }

    public String getPushUrl() {
        return liveUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRecordPlayUrl() {
        return recordUrl;
    }

    public String getShareUrl() {
        // Never null: a null value becomes "".
        return shareUrl == null ? "" : shareUrl;
    }

    /**
     * 0 when the start time is unknown.
     */
    public long getStartMillis() {
        return parseTime(startTime);
    }

    /**
     * Start plus the length in seconds; while still running, now.
     */
    public long getEndMillis() {
        long start = getStartMillis();
        // An unknown start or length counts as still running.
        if (start == 0 || TextUtils.isEmpty(lengthTime)) {
            return System.currentTimeMillis();
        }
        try {
            // lengthTime is in seconds: "90" adds 90,000 ms to the start.
            return start + Long.parseLong(lengthTime) * 1000L;
        } catch (NumberFormatException e) {
            // A non-numeric length is treated like a missing one.
            return System.currentTimeMillis();
        }
    }

    public String getTimeText() {
        return startTime == null ? "" : startTime;
    }

    public String getCreateTimeText() {
        // Falls back to the start text, and to "" when both are null.
        return createTime == null ? getTimeText() : createTime;
    }

    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A new formatter on every call, because SimpleDateFormat is not thread-safe. The text
            // is read in the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            // Any parse failure gives 0, the same as no time. Extra text after the seconds is
            // ignored by parse.
            return 0;
        }
    }
}
