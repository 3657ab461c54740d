/*
 * Sends voice and text translation requests. Each method builds a base request with the version
 * and a method name, adds its fields, posts it to OnconApiClient.appCredentialUrl through
 * sendRequest and parses the reply into an ApiResult. Any exception is logged, and the caller then
 * gets the result as it stood, which is a freshly constructed ApiResult when the failure came
 * before parsing finished.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class TranslateClient extends BaseApi {

    /**
     * Sent with every request, both in the base request and as an argument to sendRequest.
     */
    public String version = "1.0";

    public TranslateClient(Context mContext) {
        super(mContext);
    }

    /**
     * 语音翻译
     */
    public ApiResult translateVoice(String data, String fileType, String source, String target, String bizType) {

        // Returned unchanged when building, sending or parsing throws.
        ApiResult hr = new ApiResult();
        try {

            JSONObject request = buildBaseRequest(version, "translate_voice");

            // With org.json, putting a null value removes the key, so a null argument is simply
            // absent from the request.
            request.put("data", data);
            request.put("fileType", fileType);
            request.put("source", source);
            request.put("target", target);
            request.put("bizType", bizType);

            String apiurl = OnconApiClient.appCredentialUrl;

            String responseStr = sendRequest(
                apiurl,
                "translate_voice",
                version,
                request
            );

            hr = parseResponse(responseStr);

            return hr;
        } catch (Exception e) {
            Log.logException(e);
        }
        return hr;
    }

    /**
     * 文字翻译
     */
    public ApiResult translateText(String data, String source, String target, String bizType) {

        ApiResult hr = new ApiResult();
        try {

            // Follows the same flow as translateVoice, but with the "translate_text" method and no
            // fileType field.
            JSONObject request = buildBaseRequest(version, "translate_text");

            request.put("data", data);
            request.put("source", source);
            request.put("target", target);
            request.put("bizType", bizType);

            String apiurl = OnconApiClient.appCredentialUrl;

            String responseStr = sendRequest(
                apiurl,
                "translate_text",
                version,
                request
            );

            hr = parseResponse(responseStr);

            return hr;
        } catch (Exception e) {
            Log.logException(e);
        }
        return hr;
    }
}
