package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 车务通定位：取上报间隔，上传轨迹点
 */
public class LocationRequester extends BaseApi {

    public LocationRequester(Context context) {
        super(context);
    }

    /**
     * Every call shares these identity fields and protocol version "1.0"; the type names the
     * server operation.
     */
    public JSONObject buildRequest(String type, String mobile, String sessionId, String msisdn) throws Exception {
        JSONObject params = buildBaseRequest("1.0", type);
        params.put("mobile", mobile);
        params.put("sessionid", sessionId);
        params.put("msisdn", msisdn);
        return params;
    }

    /**
     * Any failure is only logged, and the caller then gets an empty ApiResult rather than an
     * exception.
     */
    public ApiResult requestPosition(String mobile, String sessionId, String msisdn) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequest("cwt_position_time", mobile, sessionId, msisdn);
            apiResult = parseResultCode(sendRequest(OnconApiClient.appCredentialUrl, "cwt_position_time", "1.0", params));
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * A null list fails inside the try and returns an empty result. Only coordinates, radius,
     * district and distance are sent; uid, name and category are not.
     */
    public ApiResult uploadPoints(String mobile, String sessionId, String msisdn, List<LocationPoint> points) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildRequest("cwt_position_upload", mobile, sessionId, msisdn);
            JSONArray array = new JSONArray();
            for (LocationPoint point : points) {
                JSONObject json = new JSONObject();
                json.put("latitude", point.latitude);
                json.put("longitude", point.longitude);
                json.put("radius", point.radius);
                json.put("district", point.district);
                json.put("distance", point.distance);
                array.put(json);
            }
            // All points go in one request, so an empty list still sends an empty array.
            params.put("points", array);
            apiResult = parseResultCode(sendRequest(OnconApiClient.appCredentialUrl, "cwt_position_upload", "1.0", params));
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }
}
