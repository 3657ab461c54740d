package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves one file on 127.0.0.1 (raw HTTP/1.1, "Content-Length" spelt as most servers do); answers
 * a Range request with 206 and the rest, unless the path starts with /norange/; under /nolength/
 * the length is left out and the connection's close ends the body. Keeps each Range header it saw
 * ("null" when none).
 */
public class FileServer {
    public final byte[] content;
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    public final ServerSocket socket;
    public final String base;

    public FileServer(int size) throws Exception {
        content = new byte[size];
        for (int i = 0; i < size; i++) {
            content[i] = (byte) (i * 31 + 7);
        }
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    answer(s);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void answer(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String path = in.readLine().split(" ")[1];
        String range = null;
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            if (line.toLowerCase().startsWith("range:")) {
                range = line.substring(6).trim();
            }
        }
        ranges.add(String.valueOf(range));
        int from = range != null && !path.startsWith("/norange/") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
        OutputStream out = s.getOutputStream();
        out.write(((from > 0 ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK") + (path.startsWith("/nolength/") ? ""
                : "\r\nContent-Length: " + (content.length - from)) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(content, from, content.length - from);
        out.flush();
    }

    public void stop() throws Exception {
        socket.close();
    }
}
