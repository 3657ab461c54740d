package com.ralreno.onloc;

import com.ralreno.onloc.net.NetConnectMan;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The location business server on 127.0.0.1 (NetConnectMan.HTTP_ADDRESS points here): keeps the
 * last request of each action (the form "requestJson={"request":<GBK-encoded JSON>}" decoded) and
 * answers the text set for it, else {"response":{"code":"1"}}.
 */
public class OnLocServer {
    public final Map<String, String> answers = new HashMap<String, String>();
    private final Map<String, JSONObject> requests = new HashMap<String, JSONObject>();
    private final HttpServer server;

    public OnLocServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String action = ex.getRequestURI().getQuery().replaceFirst("^action=", "");
            String body = read(ex.getRequestBody());
            String answer;
            synchronized (this) {
                try {
                    String json = body.substring("requestJson={\"request\":".length(), body.length() - 1);
                    requests.put(action, new JSONObject(URLDecoder.decode(json, "GBK")));
                } catch (Exception e) {
                    requests.put(action, new JSONObject());
                }
                answer = answers.containsKey(action) ? answers.get(action) : "{\"response\":{\"code\":\"1\"}}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        NetConnectMan.HTTP_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized JSONObject request(String action) {
        return requests.get(action);
    }

    public void stop() {
        server.stop(0);
        NetConnectMan.HTTP_ADDRESS = "";
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toString("ISO-8859-1");
    }
}
