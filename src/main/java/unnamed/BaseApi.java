/*
 * Builds, signs, encrypts and sends the client's JSON API requests, and turns the replies into
 * ApiResult objects. A request usually starts as an envelope from one of the build*Request
 * methods. It then goes through sendRequest or postEncrypted: encryptPayload runs first,
 * buildSignedUrl fills the URL placeholders and signs over that payload, and postRequest posts it,
 * decrypts the reply by its prefix and marks the token expired on 44007. parseResponse or
 * parseResultCode then reads the status. Shared state comes from the static appContext, the
 * ClientConfig and TokenManager singletons, and AppConfig.ENCRYPTION_ENABLED, which switches
 * between the signed and plain URL forms.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONObject;

public class BaseApi {
    /**
     * Static and shared by all instances and by the static URL builders; every constructor
     * overwrites it, so buildUploadUrl and getPackageName need at least one BaseApi to have been
     * created.
     */
    public static Context appContext;
    /**
     * One client per instance; parseResponse reads its last error, so it must be the same client
     * that made the post.
     */
    public ApiHttpClient httpClient;

    public BaseApi(Context context) {
        appContext = context;
        httpClient = new ApiHttpClient();
    }

    /**
     * The six random digits are appended to the pattern, and since digits are not pattern letters
     * they come out literally: a 17-digit time followed by six random digits.
     */
    public static String createTimestampId() {
        return DateFormatUtils.format(new Date(), "yyyyMMddHHmmssSSS" + RandomStringUtils.randomNumeric(6));
    }

    /**
     * nextInt(899999) yields 0..899998, so ids range from 100000 to 999998, always six digits.
     */
    public static int getId() {
        return 100000 + (new Random()).nextInt(899999);
    }

    /**
     * Same range as getId, returned as a string.
     */
    public static String randomId() {
        return "" + (100000 + (new Random()).nextInt(899999));
    }

    public static String timestampString() {
        return "" + System.currentTimeMillis();
    }

    /**
     * Fills the fixed query template. The flow id and timestamp are generated once and used both
     * in the URL and in the signature, so the server can recompute it. The path is signed with a
     * leading slash, so "file/x" and "/file/x" both sign "/file/x".
     */
    public static String buildApiUrl(String baseUrl, String path) {
        String url = (baseUrl + path
                + "?client_id=${client_id}&flow_id=${flow_id}&ts=${ts}&access_token=${access_token}&sign=${sign}")
                .replace("${client_id}", getClientId());
        String flowId = createTimestampId();
        String timestamp = timestampString();
        return url.replace("${flow_id}", flowId).replace("${ts}", timestamp)
                .replace("${access_token}", TokenManager.getInstance().getAccessToken())
                .replace("${sign}", signTokenParams(flowId, timestamp, !path.startsWith("/") ? "/" + path : path));
    }

    /**
     * The AES key for encryption1.0 is the first 16 characters of the client secret.
     */
    public static String getAesKey() {
        return ClientConfig.getInstance().clientSecret.substring(0, 16);
    }

    public static String getClientId() {
        return ClientConfig.getInstance().clientId;
    }

    public static String getClientSecret() {
        return ClientConfig.getInstance().clientSecret;
    }

    /**
     * Returns the configured RSA public key, which is used for encryption2.0 payloads,
     * encryption2.0 replies and the encrypted client secret.
     */
    public static String getSessionKey() {
        return ClientConfig.getInstance().rsaPublicKey;
    }

    /**
     * Signs the parameter set that matches the grant type, keyed with the raw client secret, with
     * extra (the request payload) passed along to SignUtil2.
     */
    public static String signParams(String grantType, String clientSecret, String signatureCode, String flowId,
            String timestamp, String extra) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // A client_credential request has no token yet, so it signs the secret and signature
            // code instead of access_token and flow_id; clientSecret here is the RSA-encrypted
            // value before URL encoding.
            if ("client_credential".equalsIgnoreCase(grantType)) {
                params.put("client_id", getClientId());
                params.put("client_secret", clientSecret);
                params.put("grant_type", grantType);
                params.put("signature_code", signatureCode);
                params.put("ts", timestamp);
            } else {
                params.put("access_token", TokenManager.getInstance().getAccessToken());
                params.put("client_id", getClientId());
                params.put("flow_id", flowId);
                params.put("ts", timestamp);
            }
            return SignUtil2.sign(params, getClientSecret(), extra);
        } catch (Throwable e) {
            Log.error(e);
            return "";
        }
    }

    /**
     * Unlike signParams there is no catch here, so a signing failure propagates out of
     * buildApiUrl.
     */
    public static String signTokenParams(String flowId, String timestamp, String extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_id", getClientId());
        params.put("flow_id", flowId);
        params.put("ts", timestamp);
        params.put("access_token", TokenManager.getInstance().getAccessToken());
        return SignUtil2.sign(params, getClientSecret(), extra);
    }

    /**
     * The keys and values must match exactly what buildUploadUrl writes into the URL (same id,
     * flow id, timestamp and file name), or the signature will not verify.
     */
    public static String signUploadParams(String flowId, String timestamp, String fileNameOrId, String id,
            String appId, String onconUuid, String version) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_id", getClientId());
        params.put("flow_id", flowId);
        params.put("id", id);
        params.put("version", version);
        params.put("type", "fileproxy_upload");
        params.put("action", "request");
        params.put("biztype", "2");
        params.put("appId", appId);
        params.put("onconUUID", onconUuid);
        params.put("fileNameOrId", fileNameOrId);
        params.put("ts", timestamp);
        params.put("access_token", TokenManager.getInstance().getAccessToken());
        return SignUtil2.sign(params, getClientSecret(), "");
    }

    public void release() {
    }

    /**
     * Builds the common envelope plus a "res" entry; if a put fails, the error is logged and the
     * partly filled object is still returned.
     */
    public JSONObject buildResourceRequest(String version, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", version);
            request.put("id", randomId());
            request.put("type", type);
            request.put("action", "request");
            request.put("res", ChatMessageHelper.getResInfo(MyApplication.getApplicationInstance()));
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * Posts the body as UTF-8 with no encryption, no decryption and no 44007 token check, unlike
     * postRequest.
     */
    public String executePost(String url, String body, int timeout, String contentType) {
        try {
            if (!NetworkUtil.isNetworkAvailable(appContext)) {
                return MyApplication.getApplicationInstance().getResources().getString(R.string.network_disconnection);
            }
            // An empty URL, or a URL equal to the fixed constant that buildSignedUrl appends in
            // plain mode, returns a localized message string instead of a response.
            if (!TextUtils.isEmpty(url) && !url.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
                int queryStart = url.indexOf('?');
                // Only the part before '?' is logged, so the query carrying the token and
                // signature is not written to the debug log.
                String loggedUrl = queryStart < 0 ? url : url.substring(0, queryStart);
                Log.debug(loggedUrl);
                this.logRequest(body);
                String response = this.httpClient.post(url, body.getBytes("UTF-8"), timeout, contentType);
                // An empty reply becomes null, with an extra warning for issecurity=true URLs.
                if (TextUtils.isEmpty(response)) {
                    if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                        Log.warn(AppConfig.TAG, loggedUrl + " 接口加密响应失败");
                    }
                    return null;
                }
                this.logResponse(response);
                return response;
            }
            return MyApplication.getApplicationInstance().getResources().getString(R.string.net_address_is_empty);
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Bodies not starting with "{" are not printed, so encrypted bodies such as
     * "encryption1.0:..." are logged only as "req: is not json".
     */
    public void logRequest(String request) {
        if (TextUtils.isEmpty(request)) {
            Log.debug("req: is empty");
            return;
        }
        if (!request.startsWith("{")) {
            Log.debug("req: is not json");
            return;
        }
        Log.debug("req:" + request);
    }

    public void logResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            Log.debug("res: is empty");
            return;
        }
        if (!response.startsWith("{")) {
            Log.debug("res: is not json");
            return;
        }
        Log.debug("res:" + response);
    }

    /**
     * Status defaults to "1" when the reply is empty, not JSON or lacks "status". A localized
     * network-error string from postRequest fails to parse and also gives "1". The description
     * prefers "desc" over "errmsg", and the parsed JSONObject becomes the single object.
     */
    public ApiResult parseResponse(String response) {
        ApiResult result = new ApiResult();
        if (TextUtils.isEmpty(response)) {
            result.setStatus("1");
            result.lastError = this.httpClient.getLastError();
        } else {
            try {
                JSONObject json = new JSONObject(response);
                result.setStatus(json.has("status") ? json.getString("status") : "1");
                result.setDescription(json.has("desc") ? json.getString("desc")
                        : json.has("errmsg") ? json.getString("errmsg") : "");
                result.setObjects(new Object[]{json});
            } catch (Exception e) {
                Log.error(e);
                result.setStatus("1");
            }
        }
        return result;
    }

    /**
     * Same parsing as parseResponse but reads "code" and "msg", and does not copy the client's
     * last error.
     */
    public ApiResult parseResultCode(String response) {
        ApiResult result = new ApiResult();
        if (TextUtils.isEmpty(response)) {
            result.setStatus("1");
        } else {
            try {
                JSONObject json = new JSONObject(response);
                result.setStatus(json.has("code") ? json.getString("code") : "1");
                result.setDescription(json.has("msg") ? json.getString("msg") : "");
                result.setObjects(new Object[]{json});
            } catch (Exception e) {
                Log.error(e);
                result.setStatus("1");
            }
        }
        return result;
    }

    /**
     * The payload is encrypted before the URL is built because the signature covers the encrypted
     * payload; only the plain request is logged here.
     */
    public String postEncrypted(String urlTemplate, String name, String version, JSONObject request) {
        String payload = encryptJson(name, request);
        this.logRequest(request.toString());
        return this.postText(buildSignedUrl(urlTemplate, name, version, payload), payload);
    }

    public String postEncrypted(String urlTemplate, String name, String version, String request) {
        String payload = encryptPayload(name, request);
        this.logRequest(request);
        String url = buildSignedUrl(urlTemplate, name, version, payload);
        return this.postText(url, payload);
    }

    /** 发送 type 请求 (1.0, 带 sessionid/mobile): params 为成对的键和值, extra 的键值一并带上; 应答 JSON 在 data 里 */
    public ApiResult callApi(String type, JSONObject extra, String... params) {
        try {
            JSONObject json = buildMobileSessionRequest("1.0", type);
            // Reads keys and values in pairs and drops a trailing odd key: ("a","1","b") puts only
            // a=1.
            for (int i = 0; i + 1 < params.length; i += 2) {
                json.put(params[i], params[i + 1]);
            }
            // Extra entries are put after the pairs, so they overwrite any pair or envelope field
            // with the same key.
            if (extra != null) {
                for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    json.put(key, extra.get(key));
                }
            }
            return parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
        } catch (Exception e) {
            ApiResult result = new ApiResult();
            result.setStatus("1");
            return result;
        }
    }

    public String sendRequest(String urlTemplate, String name, String version, JSONObject request) {
        return postEncrypted(urlTemplate, name, version, request);
    }

    /** 同 sendRequest, 地址里不带 access_token */
    public String sendRequestWithoutToken(String urlTemplate, String name, String version, JSONObject request) {
        String payload = encryptJson(name, request);
        this.logRequest(request.toString());
        // The signature is computed while the token is still in the URL and the token text is
        // removed afterwards: "access_token=abc" becomes "access_token=".
        String url = buildSignedUrl(urlTemplate, name, version, payload)
                .replace("access_token=" + TokenManager.getInstance().getAccessToken(), "access_token=");
        return this.postText(url, payload);
    }

    /**
     * Fixed 30-second timeout and a UTF-8 text/plain content type.
     */
    public String postText(String url, String body) {
        return this.postRequest(url, body, 30000, "text/plain;charset=UTF-8");
    }

    /**
     * Returns the decrypted JSON reply, null on an empty reply or any failure, or a localized
     * message string when there is no network or no usable URL.
     */
    public String postRequest(String url, String body, int timeout, String contentType) {
        try {
            if (!NetworkUtil.isNetworkAvailable(appContext)) {
                return MyApplication.getApplicationInstance().getResources().getString(R.string.network_disconnection);
            }
            if (!TextUtils.isEmpty(url) && !url.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
                int queryStart = url.indexOf('?');
                String loggedUrl = queryStart < 0 ? url : url.substring(0, queryStart);
                Log.debug(loggedUrl);
                this.logRequest(body);
                String response;
                // Bodies already carrying an encryption prefix are sent as they are; otherwise
                // issecurity=true URLs encrypt the body with the fixed security key.
                if (!body.startsWith("encryption1.0:") && !body.startsWith("encryption2.0:")) {
                    if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                        String encrypted = CryptoUtil2.encrypt(body, AppConfig.SECURITY_KEY);
                        response = this.httpClient.post(url, encrypted.getBytes(), timeout, contentType);
                    } else {
                        response = this.httpClient.post(url, body.getBytes("UTF-8"), timeout, contentType);
                    }
                } else {
                    response = this.httpClient.post(url, body.getBytes(), timeout, contentType);
                }
                if (TextUtils.isEmpty(response)) {
                    if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                        Log.warn(AppConfig.TAG, loggedUrl + " 接口加密响应失败");
                    }
                    return null;
                }
                // The response prefix tells which scheme was used to encrypt it
                if (response.startsWith("encryption1.0:")) {
                    // Both prefixes are 14 characters long, so substring(14) leaves only the
                    // ciphertext.
                    response = CryptoUtil2.decrypt(response.substring(14), getAesKey());
                } else if (response.startsWith("encryption2.0:")) {
                    String encoded = response.substring(14);
                    // Reverses encryption2.0: Base64 decode, then RSA decrypt with the configured
                    // public key.
                    response = new String(RsaUtil.decryptWithPublicKey(Base64Util.decode(encoded), getSessionKey()));
                } else if (!TextUtils.isEmpty(url) && url.indexOf("issecurity=true") != -1) {
                    response = CryptoUtil2.decrypt(response, AppConfig.SECURITY_KEY);
                }
                this.logResponse(response);
                // A reply that is not JSON after decryption throws here and the method returns
                // null, even though a reply arrived.
                JSONObject json = new JSONObject(response);
                // Error code 44007 is reported to the token manager
                if ("44007".equalsIgnoreCase(json.has("errcode") ? json.getString("errcode")
                        : json.has("status") ? json.getString("status") : "")) {
                    // Only flags the token as expired; the reply is still returned to the caller.
                    TokenManager.getInstance().setExpired(true);
                }
                return response;
            }
            return MyApplication.getApplicationInstance().getResources().getString(R.string.net_address_is_empty);
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * With encryption off, the first 11 characters of path are dropped and nothing is signed; a
     * path shorter than 11 characters throws.
     */
    public static String buildUrl(String baseUrl, String path) {
        return AppConfig.ENCRYPTION_ENABLED ? buildApiUrl(baseUrl, path) : baseUrl + path.substring(11);
    }

    /**
     * Minimal envelope: version, random id, type and action "request"; the variants below add
     * account or source fields to this same shape.
     */
    public JSONObject buildBaseRequest(String version, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", version);
            request.put("id", randomId());
            request.put("type", type);
            request.put("action", "request");
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * Adds the bound phone number as "mobile".
     */
    public JSONObject buildMobileRequest(String version, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", version);
            request.put("id", "" + randomId());
            request.put("type", type);
            request.put("action", "request");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * Adds both the session id and the bound phone number; used by callApi.
     */
    public JSONObject buildMobileSessionRequest(String version, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", version);
            request.put("id", randomId());
            request.put("type", type);
            request.put("action", "request");
            request.put("sessionid", AccountData.getInstance().getSessionId());
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * Adds only the session id.
     */
    public JSONObject buildSessionRequest(String version, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", version);
            request.put("id", randomId());
            request.put("type", type);
            request.put("action", "request");
            request.put("sessionid", AccountData.getInstance().getSessionId());
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * Adds a fixed "source" of "android".
     */
    public JSONObject buildSourceRequest(String version, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", randomId());
            request.put("version", version);
            request.put("action", "request");
            request.put("type", type);
            request.put("source", "android");
        } catch (Exception e) {
            Log.error(AppConfig.TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * Fills ${NAME}, ${VERSION} and ${SECURITY}, then either signs the URL or, with encryption
     * off, appends the fixed constant and leaves the remaining placeholders unfilled.
     */
    public static String buildSignedUrl(String urlTemplate, String name, String version, String payload) {
        // Version "1.0" becomes "v1.0".
        String url = urlTemplate.replace("${NAME}", name).replace("${VERSION}", "v".concat(version))
                .replace("${SECURITY}", "true");
        String result;
        if (AppConfig.ENCRYPTION_ENABLED) {
            String withClient = url.replace("${client_id}", getClientId()).replace("${grant_type}", name);
            // The signature code is the decimal hashCode of the device signature, used both in the
            // URL and in the signed parameters.
            String signatureCode = String.valueOf(DeviceUtils.getSignature(MyApplication.getApplicationInstance()).hashCode());
            String clientSecret;
            try {
                // The client secret is RSA-encrypted and Base64 encoded; if that fails it becomes
                // "" and the request still goes out.
                clientSecret = Base64Util.encode(RsaUtil.encryptWithPublicKey(getClientSecret().getBytes(), getSessionKey()));
            } catch (Exception e) {
                e.printStackTrace();
                clientSecret = "";
            }
            // The URL carries the URL-encoded secret while signParams receives the unencoded
            // Base64 form.
            String withSecret = withClient.replace("${client_secret}", URLEncoder.encode(clientSecret))
                    .replace("${signature_code}", signatureCode);
            String flowId = createTimestampId();
            // Like buildApiUrl, one flow id and timestamp are shared by the URL and the signature.
            String timestamp = timestampString();
            String withFlow = withSecret.replace("${flow_id}", flowId).replace("${ts}", timestamp);
            // client_credential requests are sent without an access token
            result = (!"client_credential".equalsIgnoreCase(name)
                    ? withFlow.replace("${access_token}", TokenManager.getInstance().getAccessToken())
                    : withFlow)
                    .replace("${sign}", signParams(name, clientSecret, signatureCode, flowId, timestamp, payload));
        } else {
            // Plain mode appends the constant that executePost and postRequest treat as "no
            // address" when it is the whole URL.
            result = url.concat("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS");
        }
        return result;
    }

    /**
     * Returns "" when the package cannot be found.
     */
    public String getAppVersionName() {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            return packageManager.getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Fills the upload template with request fields, the package name as appId and the account
     * UUID. These values are signed with signUploadParams, and the constant is appended only when
     * encryption is off.
     */
    public static String buildUploadUrl(String urlTemplate, String name, String version, String fileName) {
        String url = urlTemplate.replace("${NAME}", name).replace("${VERSION}", "v".concat(version))
                .replace("${SECURITY}", "true").replace("${client_id}", getClientId());
        String flowId = createTimestampId();
        String timestamp = timestampString();
        String withFlow = url.replace("${flow_id}", flowId).replace("${ts}", timestamp);
        String id = randomId();
        String withRequest = withFlow.replace("${id}", id).replace("${version}", version)
                .replace("${type}", "fileproxy_upload").replace("${action}", "request").replace("${biztype}", "2");
        String packageName = appContext.getPackageName();
        String withAppId = withRequest.replace("${appId}", packageName);
        String onconUuid = AccountData.getInstance().getOnconUuid();
        String withUuid = withAppId.replace("${onconUUID}", onconUuid);
        // The base name is replaced by its hash code, the extension is kept
        int extensionStart = fileName.lastIndexOf(46);
        String extension;
        if (extensionStart < 0) {
            extension = "";
        } else {
            extension = fileName.substring(extensionStart);
            fileName = fileName.substring(0, extensionStart);
        }
        String fileNameOrId = String.valueOf(fileName.hashCode()) + extension;
        String result = withUuid.replace("${fileNameOrId}", fileNameOrId)
                .replace("${access_token}", TokenManager.getInstance().getAccessToken())
                .replace("${sign}", signUploadParams(flowId, timestamp, fileNameOrId, id, packageName, onconUuid, version));
        return !AppConfig.ENCRYPTION_ENABLED ? result.concat("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS") : result;
    }

    public static String buildDownloadUrl(String path) {
        // The SIGN_DOWNLOAD_URL flag, not ENCRYPTION_ENABLED, chooses signing; the unsigned form
        // drops the first 11 characters of path, as buildUrl does.
        return AppConfig.SIGN_DOWNLOAD_URL ? buildApiUrl(FastdfsHttp.DOWNLOAD_URL, path)
                : FastdfsHttp.DOWNLOAD_URL + path.substring(11);
    }

    public static String encryptJson(String type, JSONObject request) {
        return encryptPayload(type, request.toString());
    }

    /**
     * Returns the payload unchanged when encryption is off, when the RSA type list is null or
     * empty (so no AES is applied either), or when encryption fails.
     */
    public static String encryptPayload(String type, String payload) {
        if (AppConfig.ENCRYPTION_ENABLED) {
            try {
                String[] rsaTypes = ClientConfig.rsaEncryptedTypes;
                if (rsaTypes != null && rsaTypes.length != 0) {
                    // Types listed in the RSA table use encryption2.0, all others encryption1.0
                    boolean useRsa = false;
                    for (int index = 0; index < rsaTypes.length; ++index) {
                        // Type names are matched ignoring case.
                        if (rsaTypes[index].equalsIgnoreCase(type)) {
                            useRsa = true;
                            break;
                        }
                    }
                    if (useRsa) {
                        return "encryption2.0:" + Base64Util.encode(RsaUtil.encryptWithPublicKey(payload.getBytes(), getSessionKey()));
                    }
                    return "encryption1.0:" + CryptoUtil2.encrypt(payload, getAesKey());
                }
                return payload;
            } catch (Exception e) {
                Log.error(e);
                return payload;
            }
        }
        return payload;
    }
}
