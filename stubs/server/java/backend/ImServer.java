/*
 * Backend stand-in: its side of the XMPP server, Debian's prosody (stubs/prosody). Every account it
 * seeds or creates also exists on prosody, with the IM password that m1_login hands out
 * (prosodyctl register), and so do the system senders 900 and 901; send() delivers a notice from
 * one of them over a plain c2s connection. Without a prosody configuration (-Dbackend.prosody=FILE,
 * -Dbackend.prosody.port=PORT), as in the tests that need no IM, all of it does nothing.
 */
package backend;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImServer {
    /** The app's XMPP domain (SIXmppAccout.domain). */
    public static final String DOMAIN = "im.chat-service.example";
    static String config;
    static int port;
    /** The system senders and their passwords, new at each start: 900 notices, 901 group-join verifications. */
    static final Map<String, String> SYSTEM = new HashMap<>();

    static void register(Backend b) {
        connect(b.state, System.getProperty("backend.prosody"), Integer.getInteger("backend.prosody.port", 5222));
    }

    /** Names the prosody of this configuration and port, and registers the system senders and every account of the state. */
    public static void connect(State s, String prosodyConfig, int c2sPort) {
        config = prosodyConfig;
        port = c2sPort;
        for (String sender : new String[]{"900", "901"}) {
            SYSTEM.put(sender, UUID.randomUUID().toString());
            addAccount(sender, SYSTEM.get(sender));
        }
        for (Map.Entry<String, com.google.gson.JsonElement> e : s.obj("accounts").entrySet()) {
            addAccount(e.getKey(), Json.str(e.getValue().getAsJsonObject(), "im_password"));
        }
    }

    /** The account on prosody, made or given this password. */
    public static void addAccount(String user, String password) {
        if (config == null) {
            return;
        }
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", config, "register", user, DOMAIN, password)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IllegalStateException("prosodyctl register " + user + ": " + out);
            }
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends this text to an account as the system sender from ("900" or "901"); false without
     * prosody or when it cannot be reached, so that the operation calling for it still answers.
     */
    public static boolean send(String from, String to, String body) throws Exception {
        if (config == null) {
            return false;
        }
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            String open = "<?xml version='1.0'?><stream:stream to='" + DOMAIN + "' version='1.0' xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams'>";
            String auth = Base64.getEncoder().encodeToString(("\0" + from + "\0" + SYSTEM.get(from)).getBytes(StandardCharsets.UTF_8));
            say(out, open);
            await(in, "</stream:features>");
            say(out, "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + auth + "</auth>");
            if (!await(in, "<success", "<failure").contains("<success")) {
                throw new IllegalStateException(from + " could not log in to prosody");
            }
            say(out, open);
            await(in, "</stream:features>");
            say(out, "<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>");
            await(in, "</iq>");
            say(out, "<message type='chat' id='" + UUID.randomUUID() + "' to='" + to + "@" + DOMAIN + "'><body>"
                    + escape(body) + "</body></message></stream:stream>");
            await(in, "</stream:stream>");
            return true;
        } catch (java.io.IOException e) {
            System.out.println("no notice from " + from + " to " + to + ": " + e);
            return false;
        }
    }

    private static void say(OutputStream out, String xml) throws Exception {
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads until one of these marks has arrived; returns what was read. */
    private static String await(Reader in, String... marks) throws Exception {
        StringBuilder read = new StringBuilder();
        for (int c; (c = in.read()) >= 0; ) {
            read.append((char) c);
            for (String mark : marks) {
                if (read.indexOf(mark) >= 0) {
                    return read.toString();
                }
            }
        }
        throw new IllegalStateException("prosody closed the stream: " + read);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
