package unnamed;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * XML 请求的基类: 参数按顺序写成 &lt;request&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/request&gt;, 应答由子类解析
 */
public abstract class BaseRequest {
    public interface Callback {
        void finish(ApiResult result);
    }

    public interface RequestCallback extends HttpRequestSender.RequestCallback {
        default void finish(ApiResult result) {
        }
    }

    public static class Params extends ArrayList<RequestParam> {
        public void add(String name, String value) {
            add(new RequestParam(name, value));
        }
    }

    /**
     * Params keep insertion order and allow duplicates, so every setter appends another element,
     * even for a name already present.
     */
    public Params params = new Params();

    public void setId() {
        // nextInt(899999) gives 0..899998, so the id is always six digits, from 100000 to 999998.
        params.add("id", String.valueOf(100000 + new Random().nextInt(899999)));
    }

    public void setType(String type) {
        params.add("type", type);
    }

    public void setAction(String action) {
        params.add("action", action);
    }

    public abstract Object getResult();

    public abstract void response(InputStream in);

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><request>");
        for (RequestParam param : params) {
            // Values are HTML-escaped and null becomes empty. Names are written as given.
            sb.append('<').append(param.name).append('>')
                    .append(TextUtils.htmlEncode(param.value == null ? "" : param.value))
                    .append("</").append(param.name).append('>');
        }
        return sb.append("</request>").toString();
    }
}
