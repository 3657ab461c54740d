package unnamed;

import org.json.JSONObject;

/**
 * 已绑定的一张银行卡
 */
public class CardItem {
    public String bankNo;
    public String bankName;
    public String bankAccount;
    public String bankCardToken;

    public void parseFromJson(JSONObject object) {
        bankNo = object.optString("bankNo");
        bankName = object.optString("bankName");
        bankAccount = object.optString("bankAccount");
        bankCardToken = object.optString("bankCardToken");
    }
}
