package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galdetec.download.services.DownloadData;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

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
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileTransferHelperTest extends LocalBackend {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A picture file as the camera leaves it (a JPEG header, then data). */
    private File picture(String name, int size) throws Exception {
        // Seeding with the size gives the same bytes for the same size. FF D8 is the JPEG
        // start-of-image marker.
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        bytes[0] = (byte) 0xff;
        bytes[1] = (byte) 0xd8;
        File file = dir.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void aPictureSentInAChatIsStoredAndOpensOnTheOtherSideByItsId() throws Exception {
        // The current session decides whose request this is; sender and receiver are different
        // accounts.
        LocalBackend.session("13800000001");
        File sent = picture("photo.jpg", 40000);
        // the sender uploads as OnconIMCore does; the id travels in the message
        String fileId = new FastdfsHttp().uploadFile(sent.getPath());
        assertNotNull(fileId);

        // the receiver opens it by that id
        LocalBackend.session("13800000002");
        final File received = new File(dir.getRoot(), "received/photo.jpg");
        // done[0] records that the callback ran and done[1] whether it succeeded.
        final boolean[] done = new boolean[2];
        new FileTransferHelper().startDownload(fileId, received.getPath(), (ok, id) -> {
            done[1] = ok;
            done[0] = true;
        });
        // The callback may come on another thread, so this polls for it.
        assertTrue(LocalApiServer.await(() -> done[0]));
        assertTrue(done[1]);
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(received.toPath()));
        // the chat bubble's picture address gives the same bytes
        HttpClient http = new HttpClient();
        // The same file id also serves the whole file to a plain GET.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), http.execute(ApiClient2.buildDownloadUrl(fileId), "GET", null, 10000, null));

        // an id the store never gave is not found
        assertNull(http.execute(ApiClient2.buildDownloadUrl(fileId + "9"), "GET", null, 10000, null));
        assertEquals(-1, new FastdfsHttp().downloadFile(fileId + "9", new File(dir.getRoot(), "none").getPath()));
    }

    @Test
    public void anInterruptedDownloadOfAStoredFileResumesWithARangeRequest() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File sent = picture("video.bin", 30000);
        String fileId = new FastdfsHttp().uploadFile(sent.getPath());
        byte[] content = Files.readAllBytes(sent.toPath());
        // A 12000-byte part file for the name "v", so the task asks for the rest from byte 12000.
        Files.write(new File(dir.getRoot(), "v.download").toPath(), Arrays.copyOf(content, 12000));

        final boolean[] done = new boolean[2];
        DownloadData data = new DownloadData();
        data.FileURL = ApiClient2.buildDownloadUrl(fileId);
        data.FileName = "v";
        new DownloadTask(RuntimeEnvironment.getApplication(), data, dir.getRoot().getPath(), new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task) {
            }

            @Override
            public void onFinish(DownloadTask task) {
                done[1] = true;
                done[0] = true;
            }

            @Override
            public void onError(DownloadTask task, Throwable error) {
                done[0] = true;
            }
        }).executeOnExecutor(DownloadManager.executor);
        assertTrue(LocalApiServer.await(() -> done[0]));
        assertTrue(done[1]);
        // The finished file is expected as "v.jpg", not as the bare name given to the task.
        assertArrayEquals(content, Files.readAllBytes(new File(dir.getRoot(), "v.jpg").toPath()));
    }
}
