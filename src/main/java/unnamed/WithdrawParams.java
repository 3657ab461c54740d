package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 网页发起的支付单参数：原样保存 JS 传来的各项，加上支付密码 pay_pwd，一并发给钱包接口
 */
public class WithdrawParams extends HashMap<String, String> {

    public void parseFromJson(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is stored as text through optString, so numbers, booleans and nested
            // objects arrive as strings.
            put(key, json.optString(key));
        }
    }

    public void setPassword(String password) {
        // Replaces any pay_pwd already taken from the JSON.
        put("pay_pwd", password);
    }
}
