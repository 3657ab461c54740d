/*
 * Holds one content item filled from a JSON object by parseJson; each field whose key is missing
 * becomes an empty string, and userId is read but not stored.
 */
package unnamed;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentInfo {
    public String contentId;
    public String title;
    public String viewContent;
    public String userName;
    public String createTime;
    public String openType;
    public String htmlUrl;
    public String weexUrl;

    public ContentInfo() {
    }

    public void parseJson(JSONObject jsonObject) {
        // A JSONException leaves the fields assigned so far in place and keeps the rest at their
        // previous values.
        try {
            contentId = jsonObject.has("contentId") ? jsonObject.getString("contentId") : "";
            title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            viewContent = jsonObject.has("viewContent") ? jsonObject.getString("viewContent") : "";
            if (jsonObject.has("userId")) {
                jsonObject.getString("userId");
            }
            userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "";
            createTime = jsonObject.has("createTime") ? jsonObject.getString("createTime") : "";
            openType = jsonObject.has("openType") ? jsonObject.getString("openType") : "";
            htmlUrl = jsonObject.has("htmlUrl") ? jsonObject.getString("htmlUrl") : "";
            weexUrl = jsonObject.has("weexUrl") ? jsonObject.getString("weexUrl") : "";
        } catch (JSONException e) {
            Log.logException(e);
        }
    }
}
