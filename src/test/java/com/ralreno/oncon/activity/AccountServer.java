package com.ralreno.oncon.activity;

import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.CryptoUtil2;
import unnamed.OnconApiClient;

/**
 * Test server on 127.0.0.1 for the account screens: the app's URL settings point here; it reads
 * the posted request (decrypted with the app's key when the URL says issecurity=true), keeps it
 * under its type, and answers the JSON set for that type (status "1" for any other).
 */
class AccountServer {
    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<String, String>();
    private final List<JSONObject> requests = new ArrayList<JSONObject>();
    private final String oldApp = OnconApiClient.appCredentialUrl;
    private final String oldCredential = OnconApiClient.credentialUrl;
    private final String oldToken = OnconApiClient.tokenUrl;
    private final String oldMain = OnconApiClient.main_url;
    private final String oldImApp = NetInterface.common_https;
    private final String oldVersion = AppConfig.versionServiceUrl;
    private final boolean oldEncryption = AppConfig.ENCRYPTION_ENABLED;

    AccountServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api-service/";
        OnconApiClient.appCredentialUrl = base + "app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
        OnconApiClient.credentialUrl = base + "client_credential/${NAME}/${VERSION}?issecurity=${SECURITY}";
        OnconApiClient.tokenUrl = base + "token2/${grant_type}?sign=${sign}";
        OnconApiClient.main_url = OnconApiClient.appCredentialUrl;
        NetInterface.common_https = OnconApiClient.appCredentialUrl;
        AppConfig.versionServiceUrl = base + "version/check";
        AppConfig.ENCRYPTION_ENABLED = false;
    }

    void answer(String type, String json) {
        synchronized (answers) {
            answers.put(type, json);
        }
    }

    /** The requests of this type received so far. */
    List<JSONObject> requests(String type) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (requests) {
            for (JSONObject r : requests) {
                if (type.equals(r.optString("type"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    void stop() {
        server.stop(0);
        OnconApiClient.appCredentialUrl = oldApp;
        OnconApiClient.credentialUrl = oldCredential;
        OnconApiClient.tokenUrl = oldToken;
        OnconApiClient.main_url = oldMain;
        NetInterface.common_https = oldImApp;
        AppConfig.versionServiceUrl = oldVersion;
        AppConfig.ENCRYPTION_ENABLED = oldEncryption;
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String type = path.length > 3 ? path[3] : "";
        boolean secure = String.valueOf(ex.getRequestURI().getQuery()).contains("issecurity=true");
        String body = read(ex.getRequestBody());
        if (secure) {
            body = CryptoUtil2.decrypt(body, AppConfig.SECURITY_KEY);
        }
        try {
            JSONObject request = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            request.put("type", type);
            synchronized (requests) {
                requests.add(request);
            }
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        String answer;
        synchronized (answers) {
            answer = answers.containsKey(type) ? answers.get(type) : "{\"status\":\"1\"}";
        }
        byte[] out = (secure ? CryptoUtil2.encrypt(answer, AppConfig.SECURITY_KEY) : answer)
                .getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }
}
