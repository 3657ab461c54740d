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
    private static String before;

    @BeforeClass
    public static void start() throws Exception {
        before = System.getProperty("oncon.server");
        File state = new File(Files.createTempDirectory("backend").toFile(), "state.json");
        backend = new Backend(state, new File("stubs/server/seed.json")).start(0);
        System.setProperty("oncon.server", backend.base());
        undoEarlierServers();
    }

    @AfterClass
    public static void stop() {
        if (before == null) {
            System.clearProperty("oncon.server");
        } else {
            System.setProperty("oncon.server", before);
        }
        backend.stop();
    }

    /**
     * Earlier test classes in the same run leave the app's static settings behind: canned test
     * servers their API address and encryption switch, an earlier stand-in the access token the app
     * got from it. The stand-in takes the app's own address and encryption, and knows no old token.
     */
    static void undoEarlierServers() {
        unnamed.OnconApiClient.appCredentialUrl = backend.base() + "/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
        com.ralreno.oncon.api.core.im.network.NetInterface.common_https = unnamed.OnconApiClient.appCredentialUrl;
        unnamed.AppConfig.ENCRYPTION_ENABLED = true;
        unnamed.OfflineDataCleaner.clean();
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
