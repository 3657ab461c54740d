package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报工具：空串判断，组装错误日志上报内容
 */
public class ReportUtil {

    /**
     * True for null or whitespace only.
     */
    public static boolean isBlank(String text) {
        // trim() strips every char up to space, so tabs and newlines alone also count as blank.
        return text == null || text.trim().length() == 0;
    }

    public static boolean a(String text) {
        return isBlank(text);
    }

    /**
     * The bug report as JSON: the text, the device and the time.
     */
    public static String buildLogRequest(String bugInfo) throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops the key on put with null, so a null bugInfo leaves "log" out.
        json.put("log", bugInfo);
        json.put("os", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        // The time is epoch milliseconds on the device clock.
        json.put("time", System.currentTimeMillis());
        return json.toString();
    }
}
