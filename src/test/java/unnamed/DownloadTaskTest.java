package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galdetec.download.services.DownloadData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void partFileResumesFromItsLength_aServerIgnoringTheRangeFailsOnSize() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        FileServer server = new FileServer(30000);
        try {
            Files.write(new File(dir.getRoot(), "a.download").toPath(), Arrays.copyOf(server.content, 12000));
            Result ok = run(server.base + "/f/a.bin", "a");
            assertTrue(ok.finished);
            assertEquals("bytes=12000-", server.ranges.get(server.ranges.size() - 1));
            assertArrayEquals(server.content, Files.readAllBytes(new File(dir.getRoot(), "a.bin").toPath()));
            assertFalse(new File(dir.getRoot(), "a.download").exists());

            Files.write(new File(dir.getRoot(), "b.download").toPath(), Arrays.copyOf(server.content, 12000));
            Result bad = run(server.base + "/norange/b.bin", "b");
            assertFalse(bad.finished);
            assertNotNull(bad.error);
            assertFalse(new File(dir.getRoot(), "b.bin").exists());
            assertEquals("false", bad.data.isLocal);

            // a server that gives no length: the file still downloads whole, with no error on the way
            Result unsized = run(server.base + "/nolength/c.bin", "c");
            assertTrue(unsized.finished && unsized.error == null && unsized.lowestPercent == 0);
            assertArrayEquals(server.content, Files.readAllBytes(new File(dir.getRoot(), "c.bin").toPath()));
        } finally {
            server.stop();
        }
    }

    static class Result {
        boolean finished, done;
        Throwable error;
        long lowestPercent;
        DownloadData data;
    }

    private Result run(String url, String name) throws Exception {
        final Result result = new Result();
        result.data = new DownloadData();
        result.data.FileURL = url;
        result.data.FileName = name;
        new DownloadTask(RuntimeEnvironment.getApplication(), result.data, dir.getRoot().getPath(), new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task) {
                result.lowestPercent = Math.min(result.lowestPercent, task.getProgressPercent());
            }

            @Override
            public void onFinish(DownloadTask task) {
                result.finished = !result.done;
                result.done = true;
            }

            @Override
            public void onError(DownloadTask task, Throwable error) {
                result.error = error;
                result.done = true;
            }
        }).executeOnExecutor(DownloadManager.executor);
        assertTrue(LocalApiServer.await(() -> result.done));
        return result;
    }
}
