// Stand-in for Alipay SDK's bundled JSON object (obfuscated "b"): hands on to org.json.JSONObject.
package org.json.alipay;

import org.json.JSONObject;

import java.util.Map;

public class b extends JSONObject {
    public b(Map<?, ?> values) {
        super(values);
    }

    /** The string as a quoted JSON string literal. */
    public static String c(String value) {
        return JSONObject.quote(value);
    }
}
