/*
 * Request that reports version "5.0.0" and builds its JSON body through buildRequestBody with
 * "sdkConfig" and "obtain".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfigRequest extends BaseSdkRequest {
    @Override
    public final String getVersion() {
        return "5.0.0";
    }

    @Override
    public final JSONObject getRequestBody() throws JSONException {
        return BaseSdkRequest.buildRequestBody("sdkConfig", "obtain");
    }
}
