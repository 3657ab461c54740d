package com.ralreno.oncon;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.data.db.DatabaseMan;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import unnamed.ImServiceHolder;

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
    private static String before;

    @BeforeClass
    public static void start() throws Exception {
        before = System.getProperty("oncon.server");
        stateFile = new File(Files.createTempDirectory("backend").toFile(), "state.json");
        backend = new Backend(stateFile, new File("stubs/server/seed.json")).start(0);
        System.setProperty("oncon.server", backend.base());
    }

    /**
     * Stops it; the app's IM, which the login opens towards the same host, is closed, its account
     * dropped and pointed nowhere again, and the accounts the logins saved on the device are not
     * left to later tests.
     */
    @AfterClass
    public static void stop() {
        if (before == null) {
            System.clearProperty("oncon.server");
        } else {
            System.setProperty("oncon.server", before);
        }
        ImServiceHolder.release();
        ConnectionManager.getInstance().account = null;
        SIXmppAccout.host = null;
        DatabaseMan.getInstance().getDB("").delete("account", null, null);
        backend.stop();
    }

    /** The requests of this type that the server has received so far. */
    public static int count(String type) {
        synchronized (backend) {
            return (int) backend.log.stream().filter(line -> line.startsWith(type + " ")).count();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most); whether it holds. */
    public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
