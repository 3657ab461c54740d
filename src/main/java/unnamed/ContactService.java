package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 客户 (外部联系人) 的新增和修改, 返回服务端应答 (status, resp_desc)
 */
public class ContactService extends BaseApi {
    public ContactService(Context context) {
        super(context);
    }

    /**
     * Sends the employee as JSON under "customer"; any exception gives null instead of throwing.
     */
    public JSONObject post(String type, Employee employee) {
        try {
            JSONObject json = buildMobileSessionRequest("1.0", type);
            json.put("customer", new JSONObject(new Gson().toJson(employee)));
            String response = sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json);
            // A reply that is null or does not start with "{" is treated as no answer.
            return response == null || !response.startsWith("{") ? null : new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject addEmployee(Employee employee) {
        return post("m1_customer_add", employee);
    }

    public JSONObject updateEmployee(Employee employee) {
        return post("m1_customer_update", employee);
    }
}
