package com.ralreno.oncon;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/**
 * The backend stand-in (stubs/server) for a test class: started from the seed with a fresh state
 * file on a free port of 127.0.0.1, and named by the oncon.server setting, which the app reads as
 * it starts. A test class that extends it has it for all its tests (started before the first
 * test's Application is made).
 */
public class LocalBackend {
    public static Backend backend;
    /** Its state file. */
    public static File stateFile;
    /**
     * The value oncon.server had before start; null means it was unset, and stop puts back exactly
     * that.
     */
    private static String before;

    @BeforeClass
    public static void start() throws Exception {
        before = System.getProperty("oncon.server");
        stateFile = new File(Files.createTempDirectory("backend").toFile(), "state.json");
        backend = new Backend(stateFile, new File("stubs/server/seed.json")).start(0);
        // Set only after the server is up, so the app never reads an address that is not yet
        // listening.
        System.setProperty("oncon.server", backend.base());
    }

    /** Stops it (each test class runs in a JVM of its own, so nothing else of the app's is left). */
    @AfterClass
    public static void stop() {
        // Cleared rather than set, since System.setProperty throws NullPointerException on a null
        // value.
        if (before == null) {
            System.clearProperty("oncon.server");
        } else {
            System.setProperty("oncon.server", before);
        }
        backend.stop();
    }

    /** Runs the main looper until done holds (20 s at most); whether it holds. */
    public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, which is the 20 s limit.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle, so work posted during the final round has run before the result is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The requests of this type that the server has received so far. */
    public static int count(String type) {
        // The log is read under the backend's lock, the same lock the tests take around its state.
        synchronized (backend) {
            // The trailing space keeps a type from also counting longer types that start with it.
            return (int) backend.log.stream().filter(line -> line.startsWith(type + " ")).count();
        }
    }

    /** A session of this seed account on the server, as its login leaves it in the app (AccountData). */
    public static String session(String mobile) {
        String session = "session-" + mobile;
        synchronized (backend) {
            backend.state.obj("sessions").addProperty(session, mobile);
        }
        com.ralreno.oncon.data.AccountData account = com.ralreno.oncon.data.AccountData.getInstance();
        account.setUsername(mobile);
        account.setBindphonenumber(mobile);
        account.setOnconUuid(backend.state.account(mobile).get("onconUUID").getAsString());
        account.setSessionId(session);
        return session;
    }
}
