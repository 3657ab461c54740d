package com.galdetec.download.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.ralreno.oncon.data.db.DownloadSongsHelper;

import unnamed.FileServer;
import unnamed.LocalApiServer;
import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void startedDownloadWritesTheFileAndReportsProgressThenDone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        FileServer server = new FileServer(50000);
        final List<Intent> events = listen();
        // The service is found by the action it handles.
        Intent start = new Intent("com.galdetec.download.services.IDownloadService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DownloadService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(start, 0).serviceInfo.name);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        try {
            DownloadData data = new DownloadData();
            data.FileName = "song";
            data.FileURL = server.base + "/music/song.mp3";
            start.putExtra("type", 7);
            start.putExtra("download_data", data);
            service.withIntent(start).startCommand(0, 1);

            assertTrue(LocalApiServer.await(() -> type(events, 1) != null));
            assertTrue(type(events, 7) != null);
            assertTrue("100".equals(type(events, 0).getStringExtra("process_progress")));
            File file = new File(StorageUtils.FILE_ROOT, "song.mp3");
            assertArrayEquals(server.content, Files.readAllBytes(file.toPath()));
            DownloadData done = type(events, 1).getParcelableExtra("download_data");
            assertTrue("true".equals(done.isLocal) && file.getAbsolutePath().equals(done.localPath));
            assertTrue("true".equals(new DownloadSongsHelper("").getSongByURL(data.FileURL).isLocal));
        } finally {
            service.destroy();
            server.stop();
        }
    }

    @Test
    public void commandsAfterAStopCommandAndTheServicesEndStillWork() {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        service.withIntent(new Intent("com.galdetec.download.services.IDownloadService").putExtra("type", 8))
                .startCommand(0, 1);
        // pause all, then the service ends: both reach the manager
        service.withIntent(new Intent("com.galdetec.download.services.IDownloadService").putExtra("type", 9))
                .startCommand(0, 2);
        service.destroy();
    }

    @Test
    public void downloadFailedOfflineIsDownloadedWhenResumedOnline() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        FileServer server = new FileServer(20000);
        final List<Intent> events = listen();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        try {
            DownloadData data = new DownloadData();
            data.FileName = "later";
            data.FileURL = server.base + "/music/later.mp3";
            Intent start = new Intent("com.galdetec.download.services.IDownloadService")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            service.withIntent(start.putExtra("type", 7).putExtra("download_data", data)).startCommand(0, 1);
            // Offline the download fails and waits as paused; back online, the user resumes it.
            assertTrue(LocalApiServer.await(() -> type(events, 2) != null));
            shadowOf(cm).setActiveNetworkInfo(online);
            service.withIntent(new Intent(start).putExtra("type", 6).putExtra("url", data.FileURL)).startCommand(0, 2);

            assertTrue(LocalApiServer.await(() -> type(events, 1) != null));
            assertArrayEquals(server.content, Files.readAllBytes(new File(StorageUtils.FILE_ROOT, "later.mp3").toPath()));
        } finally {
            service.destroy();
            server.stop();
        }
    }

    @Test
    public void aRunningDownloadCancelledIsNeitherRecordedNorReportedAsDone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final List<Intent> events = listen();
        // a server that takes the request and never answers keeps the download running
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        try {
            DownloadData data = new DownloadData();
            data.FileName = "slow";
            data.FileURL = "http://127.0.0.1:" + silent.getLocalPort() + "/music/slow.mp3";
            Intent start = new Intent("com.galdetec.download.services.IDownloadService");
            service.withIntent(new Intent(start).putExtra("type", 7).putExtra("download_data", data)).startCommand(0, 1);
            assertTrue(LocalApiServer.await(() -> service.get().downloadManager.getRunningCount() == 1));

            service.withIntent(new Intent(start).putExtra("type", 5).putExtra("url", data.FileURL)).startCommand(0, 2);
            assertEquals(0, service.get().downloadManager.getRunningCount());
            assertNull(type(events, 1));
            assertNull(new DownloadSongsHelper("").getSongByURL(data.FileURL));
        } finally {
            service.destroy();
            silent.close();
        }
    }

    /** The download broadcasts, as the app's download screens receive them. */
    private static List<Intent> listen() {
        final List<Intent> events = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.galdetec.downloadreciver"));
        return events;
    }

    private static Intent type(List<Intent> events, int type) {
        Intent found = null;
        for (Intent i : events) {
            if (i.getIntExtra("type", -1) == type) {
                found = i;
            }
        }
        return found;
    }
}
