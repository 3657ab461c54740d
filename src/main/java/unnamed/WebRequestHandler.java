package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理网页请求的一方：持有 Context，记下每条请求的应答
 */
public class WebRequestHandler {
    public final Context context;
    public final List<JSONObject> results = new ArrayList<JSONObject>();

    public WebRequestHandler(Context context) {
        this.context = context;
    }

    /** 记下请求 id 的处理状态 */
    public synchronized void recordResult(String id, int state) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("id", id);
        result.put("state", state);
        results.add(result);
    }
}
