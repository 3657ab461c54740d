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
        return backend;
    }

    public static void stop() {
        System.clearProperty("oncon.server");
        backend.stop();
    }

    /** Runs the main looper until done holds (10 s at most); whether it holds. */
    public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The requests of this type that the server has received so far. */
    public static int count(String type) {
        synchronized (backend) {
            return (int) backend.log.stream().filter(line -> line.startsWith(type + " ")).count();
        }
    }
}
