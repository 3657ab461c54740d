package com.ralreno.oncon;

import com.ralreno.oncon.api.SIXmppAccout;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.DNSResolver;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;
import org.minidns.dnsname.DnsName;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.ImServer;
import unnamed.ImServiceHolder;

/**
 * Debian's prosody (stubs/prosody) for a test class, after LocalBackend: started in the foreground
 * as a child on a free port of 127.0.0.1 with a fresh data folder under target/prosody-tests, the
 * backend stand-in's state file for its group fan-out, and the stand-in's accounts and system
 * senders registered; the app is pointed at that port. Smack gets a resolver that refuses every DNS query, so no lookup can
 * leave the machine. tools/test.sh installs prosody when it is missing.
 */
public class LocalXmpp {
    private static Process prosody;
    private static DNSResolver resolver;

    public static void start() throws Exception {
        // Each run gets its own folder, so leftovers from earlier runs cannot reach this prosody;
        // the error below names the folder.
        File dir = Files.createTempDirectory(Files.createDirectories(new File("target/prosody-tests").toPath()), "run").toFile();
        int port;
        // The socket is bound only to learn a free port and is closed at once, so prosody can bind
        // it.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        String config = new String(Files.readAllBytes(new File("stubs/prosody/prosody.cfg.lua").toPath()), StandardCharsets.UTF_8)
                .replace("@DIR@", dir.getAbsolutePath()).replace("@PORT@", String.valueOf(port))
                .replace("@STATE@", LocalBackend.stateFile.getAbsolutePath())
                .replace("@MODULES@", new File("stubs/prosody").getAbsolutePath());
        File configFile = new File(dir, "prosody.cfg.lua");
        Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
        // -F keeps prosody in the foreground, so this Process is prosody itself and destroy stops
        // it; its output goes to stdout.log in the run folder.
        prosody = new ProcessBuilder("prosody", "-F", "--config", configFile.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "stdout.log")).start();
        // Retries until the port accepts a connection: at most 101 tries 50 ms apart, about 5 s.
        // It fails at once if prosody has exited.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (java.io.IOException e) {
                if (i == 100 || !prosody.isAlive()) {
                    throw new IllegalStateException("prosody did not start: see " + dir, e);
                }
                Thread.sleep(50);
            }
        }
        ImServer.connect(LocalBackend.backend.state, configFile.getPath(), port);
        // The app connects to this port; stop sets it back to 5222.
        SIXmppAccout.port = port;
        // Touching SmackConfiguration runs Smack's static setup first, so that setup cannot
        // replace the resolver set below.
        SmackConfiguration.getVersion();
        // Kept so stop can restore it.
        resolver = DNSUtil.getDNSResolver();
        // Any lookup throws, so a test that would need DNS fails loudly instead of querying the
        // network.
        DNSUtil.setDNSResolver(new DNSResolver(false) {
            @Override
            protected List<SRVRecord> lookupSRVRecords0(DnsName name, List<HostAddress> failed,
                    ConnectionConfiguration.DnssecMode mode) {
                throw new IllegalStateException("no DNS query for " + name);
            }

            @Override
            protected List<InetAddress> lookupHostAddress0(DnsName name, List<HostAddress> failed,
                    ConnectionConfiguration.DnssecMode mode) {
                throw new IllegalStateException("no DNS query for " + name);
            }
        });
    }

    /** Closes the app's connection, stops prosody by its process and gives the app its own port again. */
    public static void stop() throws Exception {
        // The app's connection is closed before prosody is stopped.
        ImServiceHolder.release();
        SIXmppAccout.port = 5222;
        DNSUtil.setDNSResolver(resolver);
        // The null config and port 0 undo the connect made in start.
        ImServer.connect(LocalBackend.backend.state, null, 0);
        prosody.destroy();
        // The process is fully gone before the method returns.
        prosody.waitFor();
    }
}
