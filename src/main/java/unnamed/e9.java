package unnamed;

import org.json.JSONObject;

/**
 * 网页发来的一条请求：id（a）、动作名（b）、参数（d）
 */
public class e9 {
    public String a;
    public String b;
    /**
     * Starts as an empty object, so params can be read without a null check.
     */
    public JSONObject d = new JSONObject();

    /** 请求的处理状态 */
    public static class a {
        public int a;
    }
}
