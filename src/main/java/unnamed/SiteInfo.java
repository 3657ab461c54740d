package unnamed;

import org.json.JSONObject;

/**
 * 站点搜索结果的一项
 */
public class SiteInfo {
    public String id;
    public String name;
    public JSONObject json;

    /**
     * A missing id or name becomes an empty string, and the raw item is kept.
     */
    public void parse(JSONObject item) {
        json = item;
        id = item.optString("id");
        name = item.optString("name");
    }
}
