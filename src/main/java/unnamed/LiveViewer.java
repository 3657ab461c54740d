package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 直播观看者
 */
public class LiveViewer implements Serializable {

    public String liveId;
    public String account;
    public String mobile;
    public String viewTime;
    /**
     * "0" is kept when the JSON has no viewType.
     */
    public String viewType = "0";
    public String res;
    public String referer;
    public String clientInfo;

    public void fromJson(JSONObject json) {
        liveId = json.optString("liveId", liveId);
        account = json.optString("viewer", account);
        // Falls back to account, just set from viewer, not to the old mobile. A missing mobile
        // therefore copies the viewer.
        mobile = json.optString("mobile", account);
        viewTime = json.optString("viewTime", viewTime);
        viewType = json.optString("viewType", viewType);
        res = json.optString("res", res);
        referer = json.optString("referer", referer);
    }

    public String getTimeText() {
        return viewTime == null ? "" : viewTime;
    }
}
