package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群二维码与入群权限的服务器请求
 */
public class GroupRepository extends OnconApiClient {

    public GroupRepository(Context context) {
        super(context);
    }

    /** 成功时数据为二维码内容 */
    public ApiResult getQrCode(String groupId) {
        JSONObject json = call("m1_group_qrcode_query", groupId, null);
        ApiResult result = toResult(json);
        if (json != null && "0".equals(result.getStatus())) {
            result.setObjects(new Object[]{json.optString("qrcode")});
        }
        return result;
    }

    /** 入群权限：2 开放加入，其他为关闭 */
    public ApiResult setInRight(String groupId, int inRight) {
        return toResult(call("m1_group_inright_set", groupId, inRight));
    }

    /** 成功时数据为 Integer 入群权限 */
    public ApiResult getInRight(String groupId) {
        JSONObject json = call("m1_group_inright_query", groupId, null);
        ApiResult result = toResult(json);
        if (json != null && "0".equals(result.getStatus())) {
            result.setObjects(new Object[]{Integer.valueOf(json.optInt("inRight"))});
        }
        return result;
    }

    private JSONObject call(String type, String groupId, Integer inRight) {
        try {
            JSONObject data = new JSONObject();
            data.put("version", apiVersion);
            data.put("id", newRequestId());
            data.put("type", type);
            data.put("action", "request");
            data.put("groupId", groupId);
            if (inRight != null) {
                data.put("inRight", inRight.intValue());
            }
            String response = postRequest(appCredentialUrl, type, apiVersion, data);
            return StringUtil2.isEmpty(response) ? null : JsonUtils.parseObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    private static ApiResult toResult(JSONObject json) {
        ApiResult result = new ApiResult();
        result.setStatus(json == null || json.isNull("status") ? "1" : json.optString("status"));
        result.setDesc(json == null ? "" : json.optString("desc"));
        return result;
    }
}
