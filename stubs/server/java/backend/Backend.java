/*
 * Stand-in for the app's backend (api-service over HTTP and the endpoints beside it), which can't
 * be had here: one server on 127.0.0.1 that keeps real state in a JSON data file and computes
 * every answer from it. Routes typed requests on the ${NAME} of the URL (app_credential), on
 * grant_type (token2), and the credential request (client_credential); other paths go to the
 * handlers that the type classes register. Start: java backend.Backend [port] [state file] [seed file]
 * (README, "Backend stand-in"); it prints its address.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    /** The app's placeholder keys (AppConfig.SECURITY_KEY, AppConfig.passwordKey), which a deployer replaces in both. */
    static final String SECURITY_KEY = "YOUR_SECURE_KEY1";
    static final String PASSWORD_KEY = "YOUR_PASSWD_KEY1";
    /** Seconds an access token lives; after that a request carrying it is answered 44007. */
    static final long TOKEN_SECONDS = 7200;
    /** What the app puts in place of the signed query (and token) when its signing is off (AppConfig.ENCRYPTION_ENABLED). */
    static final String UNSIGNED = "B0q9Mon934TYmffcw9b1FFEJv3E7D3JS";

    /** What a handler returns when it has sent its answer itself. */
    public static final Object SENT = new Object();

    /** Answers one request: a JsonElement, or a String sent as it is (XML, text), or SENT. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its type, JSON body (or the raw bytes), query and the caller's account. */
    public static class Request {
        public String type;
        public String path;
        public JsonObject body = new JsonObject();
        public byte[] raw;
        public Map<String, String> query = new HashMap<>();
        public HttpExchange exchange;
        public State state;

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The account of the session id, else of the mobile or username the body names; null when none exists. */
        public JsonObject user() {
            String mobile = state.obj("sessions").has(str("sessionid"))
                    ? state.obj("sessions").get(str("sessionid")).getAsString()
                    : !str("mobile").isEmpty() ? str("mobile") : str("username");
            return state.account(mobile);
        }
    }

    public final State state;
    final Map<String, Handler> types = new HashMap<>();
    final Map<String, Handler> paths = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** Requests received, "type body", newest last. */
    public final List<String> log = new ArrayList<>();
    private HttpServer server;

    public Backend(File stateFile, File seedFile) throws Exception {
        state = new State(stateFile, seedFile);
        AccountTypes.register(this);
        ImServer.register(this);
        ContactTypes.register(this);
        OrgTypes.register(this);
        FileTypes.register(this);
        CircleTypes.register(this);
        AppCentreTypes.register(this);
        ConnectionTypes.register(this);
        GroupTypes.register(this);
        PublicAccountTypes.register(this);
        ConfTypes.register(this);
        LiveTypes.register(this);
        LocationTypes.register(this);
        WalletTypes.register(this);
        SettingTypes.register(this);
    }

    public void type(String name, Handler handler) {
        types.put(name, handler);
    }

    /** A handler for every request whose path starts with this prefix. */
    public void path(String prefix, Handler handler) {
        paths.put(prefix, handler);
    }

    public Backend start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
        File stateFile = new File(args.length > 1 ? args[1] : "target/backend/state.json");
        File seed = new File(args.length > 2 ? args[2] : "stubs/server/seed.json");
        Backend backend = new Backend(stateFile, seed).start(port);
        System.out.println("Backend stand-in at " + backend.base() + " (state " + stateFile + ")");
    }

    private void exchange(HttpExchange ex) throws java.io.IOException {
        try {
            Request r = new Request();
            r.exchange = ex;
            r.state = state;
            r.path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            r.raw = read(ex.getRequestBody());
            boolean secure = "true".equals(r.query.get("issecurity"));
            String text = secure ? decrypt(new String(r.raw, StandardCharsets.UTF_8), SECURITY_KEY)
                    : new String(r.raw, StandardCharsets.UTF_8);
            Object answer;
            synchronized (this) {
                answer = route(r, text);
                state.save();
            }
            if (answer == null) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            if (answer == SENT) {
                return;
            }
            String out = answer.toString();
            send(ex, 200, (secure ? encrypt(out, SECURITY_KEY) : out).getBytes(StandardCharsets.UTF_8),
                    out.startsWith("<") ? "text/xml;charset=UTF-8" : "text/plain;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object route(Request r, String text) throws Exception {
        String[] segments = r.path.split("/");
        int at = Arrays.asList(segments).indexOf("app_credential");
        if (r.path.contains("/client_credential/")) {
            log("client_credential");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
            return Json.o("access_token", token, "expires_in", TOKEN_SECONDS);
        }
        if (text.trim().startsWith("{")) {
            r.body = JsonParser.parseString(text).getAsJsonObject();
        }
        if (at >= 0 && at + 1 < segments.length) {
            r.type = segments[at + 1];
            String token = r.query.getOrDefault("access_token", "");
            Long until = tokens.get(token);
            if (!token.isEmpty() && !token.equals(UNSIGNED) && (until == null || until < System.currentTimeMillis())) {
                return Json.o("status", "44007", "errcode", "44007", "desc", "access_token expired");
            }
        } else if (r.path.endsWith("/token2")) {
            String grant = r.query.getOrDefault("grant_type", "");
            r.type = grant.isEmpty() || grant.startsWith("${") ? r.str("type") : grant;
        } else {
            for (Map.Entry<String, Handler> e : paths.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    log(r.path + " " + (r.raw.length < 2000 ? text : r.raw.length + " bytes"));
                    return e.getValue().handle(r);
                }
            }
            return null;
        }
        log(r.type + " " + r.body);
        Handler handler = types.get(r.type);
        return handler == null ? Json.o("status", "1", "desc", "unknown type " + r.type) : handler.handle(r);
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    static void send(HttpExchange ex, int code, byte[] out, String contentType) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** AES/ECB/PKCS5 with the key's first 16 bytes, Base64 text: as the app's CryptoUtil2. */
    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text, String key) throws Exception {
        if (text.isEmpty()) {
            return text;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
