package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Local server for the contact and group tests: answers each path (the interface name for the API
 * urls) with a fixed text and keeps the last body posted to it.
 */
public class ContactsServer {
    public final HttpServer server;
    public final String base;
    public final Map<String, String> answers = new HashMap<String, String>();
    public final Map<String, String> bodies = new HashMap<String, String>();
    /**
     * Captured at construction so that stop() puts it back.
     */
    private final boolean savedEncryption = AppConfig.ENCRYPTION_ENABLED;

    public ContactsServer() throws IOException {
        // Port 0 takes any free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        // API calls go to <base>/api/<interface name>, unencrypted
        OnconApiClient.appCredentialUrl = base + "/api/${NAME}?v=${VERSION}&";
        com.ralreno.oncon.api.core.im.network.NetInterface.common_https = OnconApiClient.appCredentialUrl;
        AppConfig.ENCRYPTION_ENABLED = false;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[1024];
        // Reads the whole request body before answering.
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        String answer;
        // Handler threads write here while the test thread calls answer() and body().
        synchronized (this) {
            bodies.put(path, bos.toString("UTF-8"));
            // A path with no set answer gets status "1".
            answer = answers.containsKey(path) ? answers.get(path) : "{\"status\":\"1\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    public synchronized void answer(String path, String text) {
        answers.put(path, text);
    }

    public synchronized String body(String path) {
        return bodies.get(path);
    }

    /** stops; the urls keep pointing here (a closed port) so that late worker threads reach no real address */
    public void stop() {
        server.stop(0);
        AppConfig.ENCRYPTION_ENABLED = savedEncryption;
    }
}
