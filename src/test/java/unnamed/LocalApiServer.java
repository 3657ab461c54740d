package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A server on 127.0.0.1 that answers each API name (the ${NAME} of appCredentialUrl) with a set text and keeps the last body. */
public class LocalApiServer {
    public final Map<String, String> answers = new LinkedHashMap<String, String>();
    public final Map<String, String> bodies = new LinkedHashMap<String, String>();
    public final HttpServer server;
    public final String base;

    public LocalApiServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            // "/api/foo" and "/foo" both key as "foo".
            String name = ex.getRequestURI().getPath().replaceFirst("^/(api/)?", "");
            String body = read(ex.getRequestBody());
            String answer;
            // Inside a lambda, this is the LocalApiServer, so body() takes the same lock.
            synchronized (this) {
                bodies.put(name, body);
                // Names with no set answer get {"status":"1"}.
                answer = answers.containsKey(name) ? answers.get(name) : "{\"status\":\"1\"}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        OnconApiClient.appCredentialUrl = base + "/api/${NAME}?v=${VERSION}&";
        AppConfig.ENCRYPTION_ENABLED = false;
    }

    public synchronized String body(String name) {
        return bodies.get(name);
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        return com.ralreno.oncon.LocalBackend.await(done);
    }

    public void stop() {
        server.stop(0);
        // Set back to true, not to the value it had before construction.
        AppConfig.ENCRYPTION_ENABLED = true;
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
