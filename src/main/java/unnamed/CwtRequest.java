package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * 车务通: 结束用车
 */
public class CwtRequest extends BaseApi {
    public CwtRequest(Context context) {
        super(context);
    }

    /**
     * Returns the default ApiResult when building or sending fails; the error is only logged.
     */
    public ApiResult endCarUse(String mobile, String initData, String carId, String useId) {
        ApiResult result = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "cwt_car_use_end");
            params.put("mobile", mobile);
            params.put("init_data", initData);
            params.put("car_id", carId);
            params.put("use_id", useId);
            result = parseResultCode(sendRequest(OnconApiClient.appCredentialUrl, "cwt_car_use_end", "1.0", params));
        } catch (Exception e) {
            Log.error(e);
        }
        return result;
    }
}
