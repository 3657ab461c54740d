package unnamed;

import org.json.JSONObject;

/**
 * 网页发来的一条请求：id、动作名（action）、参数（params）
 */
public class WebRequest {
    public String id;
    public String action;
    public JSONObject params = new JSONObject();

    /** 请求的处理状态 */
    public static class State {
        public int value;
    }
}
