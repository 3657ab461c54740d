/*
 * Runs TinyDataManager.execute while holding two locks. The monitor TinyDataManager.LOCK orders
 * threads, and an exclusive lock on tiny_data.lock in the app's files directory also shuts out
 * other processes. Failures are logged, not thrown, and the lock and file are released.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Tiny data File lock task.
 */
public final class TinyDataLockTask implements Runnable {

    public final Context context;
    public final TaskCallback callback;

    public TinyDataLockTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (TinyDataManager.LOCK) {
            FileLock fileLock = null;
            RandomAccessFile randomFile = null;
            try {
                File file = new File(context.getFilesDir(), "tiny_data.lock");
                FileUtils.createIfAbsent(file);
                randomFile = new RandomAccessFile(file, "rw");
                // lock() blocks until no other process holds the file. Within one process, an
                // overlapping lock() throws OverlappingFileLockException instead of waiting, which
                // the synchronized block prevents.
                fileLock = randomFile.getChannel().lock();
                TinyDataManager.execute(context, callback);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // Release the file lock
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
                FileUtils.close(randomFile);
            }
        }
    }

}
