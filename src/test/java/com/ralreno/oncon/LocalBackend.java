package com.ralreno.oncon;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/**
 * The backend stand-in (stubs/server) for a test class: started from the seed with a fresh state
 * file on a free port of 127.0.0.1, and named by the oncon.server setting, which the app reads as
 * it starts (call start() from @BeforeClass, so that each test's Application is pointed at it).
 */
public class LocalBackend {
    public static Backend backend;

    public static Backend start() throws Exception {
        File state = new File(Files.createTempDirectory("backend").toFile(), "state.json");
        backend = new Backend(state, new File("stubs/server/seed.json")).start(0);
        System.setProperty("oncon.server", backend.base());
        // The app as shipped signs its requests; a canned-server test of an earlier class may have
        // turned that off, and the access token it keeps is unknown to this server.
        unnamed.AppConfig.ENCRYPTION_ENABLED = true;
        unnamed.OfflineDataCleaner.clean();
        return backend;
    }

    public static void stop() {
        System.clearProperty("oncon.server");
        backend.stop();
    }

    /** The requests of this type that the server has received so far. */
    public static int count(String type) {
        synchronized (backend) {
            return (int) backend.log.stream().filter(line -> line.startsWith(type + " ")).count();
        }
    }

    /** Signs a seed account in as a login leaves it: a session on the server, the account in AccountData. */
    public static void signIn(String mobile) {
        String session = java.util.UUID.randomUUID().toString();
        synchronized (backend) {
            backend.state.obj("sessions").addProperty(session, mobile);
        }
        com.ralreno.oncon.data.AccountData account = com.ralreno.oncon.data.AccountData.getInstance();
        account.setUsername(mobile);
        account.setBindphonenumber(mobile);
        account.setOnconUuid(backend.state.account(mobile).get("onconUUID").getAsString());
        account.setSessionId(session);
    }
}
