package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * 应用信息和所属企业的后台请求
 */
public class AppListRequest extends AppListLoader {
    public AppListRequest(Context context, RequestCallback callback) {
        super(context, callback);
        // request() casts this field to PersonalAppApi, so it must stay that type.
        request = new PersonalAppApi(context);
    }

    /** 按应用 id 取应用信息, data 为 PersonAppData 列表 */
    public void request(final String appId) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                // Exceptions here are caught by execute and reported as status "1".
                return ((PersonalAppApi) request).getAppBaseInfo(appId);
            }
        });
    }

    /** 把当前账号的主企业切换为 enterCode */
    public void setOrganization(final String enterCode) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                try {
                    JSONObject json = request.buildMobileSessionRequest("1.0", "set_primary_enter");
                    json.put("enter_code", enterCode);
                    json.put("username", AccountData.getInstance().getUsername());
                    return request.parseResponse(request.sendRequest(OnconApiClient.appCredentialUrl,
                            "set_primary_enter", "1.0", json));
                } catch (Exception e) {
                    // Any failure while building, sending or parsing returns null, which execute
                    // turns into status "1".
                    return null;
                }
            }
        });
    }
}
