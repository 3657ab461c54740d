package com.ralreno.oncon;

import com.ralreno.oncon.api.SIXmppAccout;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import unnamed.ImServiceHolder;

/**
 * The backend stand-in (stubs/server) for a test class: started from the seed with a fresh state
 * file on a free port of 127.0.0.1, and named by the oncon.server setting, which the app reads as
 * it starts (call start() from @BeforeClass, so that each test's Application is pointed at it).
 */
public class LocalBackend {
    public static Backend backend;
    /** Its state file. */
    public static File stateFile;

    public static Backend start() throws Exception {
        stateFile = new File(Files.createTempDirectory("backend").toFile(), "state.json");
        backend = new Backend(stateFile, new File("stubs/server/seed.json")).start(0);
        System.setProperty("oncon.server", backend.base());
        return backend;
    }

    /** Stops it; the app's IM, which the login opens towards the same host, is closed and pointed nowhere again. */
    public static void stop() {
        System.clearProperty("oncon.server");
        ImServiceHolder.release();
        SIXmppAccout.host = null;
        backend.stop();
    }

    /** The requests of this type that the server has received so far. */
    public static int count(String type) {
        synchronized (backend) {
            return (int) backend.log.stream().filter(line -> line.startsWith(type + " ")).count();
        }
    }
}
