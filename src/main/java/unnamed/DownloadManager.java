/*
 * Runs download tasks from its own thread and keeps each task in one of three places: the waiting
 * queue, the running list or the paused list. addDownload checks storage and a 1000-task limit,
 * builds a task with createTask, and enqueueTask pushes it and starts the thread on first use. run
 * then takes tasks one by one, adds them to the running list and executes them on the static
 * executor. Pausing cancels a running task and stores a fresh task built from the same data, and
 * resuming pushes a paused task back into the queue. Each change is reported as a local broadcast
 * with a numeric type, the url and the DownloadData.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;
import com.galdetec.download.services.DownloadData;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager extends Thread {

    public TaskQueue taskQueue;

    /**
     * Tasks taken from the queue that have not yet finished, failed, been paused or been
     * cancelled; the methods that change it hold the manager's monitor.
     */
    public List<DownloadTask> runningTasks;
    /**
     * Holds tasks built by createTask from the data of cancelled or failed ones, never the
     * cancelled instances themselves, plus tasks restored from the songs database.
     */
    public List<DownloadTask> pausedTasks;
    public Context context;
    /**
     * Loop flag for run; startDownloads sets it true and stopDownloads sets it false.
     */
    public Boolean running = false;
    /**
     * The static block below replaces this with a fixed pool of one thread, so the executor in use
     * after class initialization runs one task at a time.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    static {
        executor = Executors.newFixedThreadPool(1);
    }
    static {
        Executors.newCachedThreadPool();
    }
    /**
     * Persists each task's DownloadData: updateTaskState writes to it on finish and on failure,
     * and restorePausedSongs reads from it at startup.
     */
    public DownloadSongsHelper songsHelper;

    /**
     * FIFO of waiting tasks. push and take lock on the outer manager, the same monitor as its
     * synchronized methods, so queue changes and the running-limit check do not interleave with
     * pause, resume or cancel.
     */
    public class TaskQueue {
        public Queue<DownloadTask> queue = new LinkedList<DownloadTask>();

        public void push(DownloadTask task) {
            synchronized (DownloadManager.this) {
                queue.offer(task);
            }
        }

        public int count() {
            return queue.size();
        }

        // blocks until a task is queued and fewer than 1000 tasks are running
        public DownloadTask take() {
            while (true) {
                synchronized (DownloadManager.this) {
                    if (runningTasks.size() < 1000) {
                        DownloadTask task = queue.poll();
                        if (task != null) {
                            return task;
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean remove(DownloadTask task) {
            return queue.remove(task);
        }

        /**
         * Index access relies on the queue being the LinkedList created above; a position at or
         * past the size returns null, and each call walks the list from the start.
         */
        public DownloadTask getAt(int position) {
            if (position >= count()) {
                return null;
            }

            return ((LinkedList<DownloadTask>) queue).get(position);
        }
    }

    /**
     * All three collections start empty; startDownloads, not the constructor, fills the paused
     * list from the database.
     */
    public DownloadManager(Context context) {
        this.context = context;
        taskQueue = new TaskQueue();
        runningTasks = new ArrayList<DownloadTask>();
        pausedTasks = new ArrayList<DownloadTask>();

        System.out.println("username ------ " + AccountData.getInstance().getUsername());
        songsHelper = new DownloadSongsHelper("");
    }

    /**
     * Clears the loop flag, pauses every running task and interrupts the thread; tasks still in
     * the queue stay there.
     */
    public void stopDownloads() {
        running = false;
        pauseAll();
        this.interrupt();
    }

    public int getRunningCount() {
        return runningTasks.size();
    }

    public int getPausedCount() {
        return pausedTasks.size();
    }

    public int getQueuedCount() {
        return taskQueue.count();
    }

    /**
     * Sum of the three collections; canAddTask compares it with the 1000-task limit.
     */
    public int getTotalCount() {
        return getQueuedCount() + getRunningCount() + getPausedCount();
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void pauseAll() {
        // pauseTask removes the task from runningTasks, so iterate over a copy
        for (DownloadTask task : new ArrayList<DownloadTask>(runningTasks)) {
            if (task != null) {
                pauseTask(task);
            }
        }
    }

    /**
     * Re-broadcasts the current state in order: running tasks with their aborted flag as the
     * paused value, queued tasks as not paused, then paused tasks as paused.
     */
    public void logState() {
        System.out.println("size -------- " + runningTasks.size());
        System.out.println("size taskQueue -------- " + taskQueue.count());
        System.out.println("size pause -------- " + pausedTasks.size());
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadTask task = runningTasks.get(i);
            broadcastTask(task.getUrl(), task.getData(), task.isAborted());
        }

        for (int i = 0; i < taskQueue.count(); i++) {
            DownloadTask task = taskQueue.getAt(i);
            broadcastAdded(task.getUrl(), task.getData());
        }

        for (int i = 0; i < pausedTasks.size(); i++) {
            DownloadTask task = pausedTasks.get(i);
            broadcastTask(task.getUrl(), task.getData(), true);
        }

    }

    public void startDownloads() {
        running = true;
        // Thread.start throws if it is called twice, so enqueueTask only calls this while the
        // thread has not been started.
        this.start();
        // Entries restored from the database go only into the paused list and are not queued until
        // they are resumed.
        restorePausedSongs();
    }

    @Override
    public void run() {
        super.run();

        while (running) {
            try {
                System.out.println("add");
                // Blocks until a task is queued and fewer than 1000 are running; the task joins
                // runningTasks under the manager's lock before it starts, so updateTaskState can
                // find it there when its callbacks arrive.
                DownloadTask task = taskQueue.take();
                System.out.println(task.getUrl());
                synchronized (this) {
                    runningTasks.add(task);
                }
                System.out.println(runningTasks.size());
                // Execution on the executor is gated on platform level 11 or later.
                if (Build.VERSION.SDK_INT >= 11) {
                    task.executeOnExecutor(executor);
                }
            } catch (Throwable t) {
                // a failing task does not end the loop
                t.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when canAddTask refuses, which also shows a toast, or when info is null; a
     * MalformedURLException from createTask is printed and the download is dropped.
     */
    public void addDownload(DownloadData info) {
        if (canAddTask()) {
            try {
                if (info != null) {
                    DownloadTask task = createTask(info);
                    enqueueTask(task, info);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a new task to the paused list for each stored song returned for the "true" argument; an
     * entry whose url fails to parse is printed and skipped.
     */
    public void restorePausedSongs() {
        ArrayList<DownloadData> list = songsHelper.getSongs("true");
        System.out.println("query false ------ " + list.size());
        if (list != null && list.size() > 0) {
            for (DownloadData downloadData : list) {
                try {
                    pausedTasks.add(createTask(downloadData));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches by exact url equality against paused tasks only; a null url throws.
     */
    public boolean isPaused(String url) {
        for (int i = 0; i < pausedTasks.size(); i++) {
            if (url.equals(pausedTasks.get(i).getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only running tasks are considered; a queued task with the same url is left in the queue.
     */
    public synchronized void pauseTaskByUrl(String url) {
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadTask task = runningTasks.get(i);
            if (task != null && task.getUrl().equals(url)) {
                pauseTask(task);
            }
        }
    }

    /**
     * Returns true only when a running task has this url; queued and paused tasks give false.
     */
    public boolean isTaskRunning(String taskId) {
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadTask task = runningTasks.get(i);
            if (task.getUrl().equals(taskId)) {
                return true;
            }
        }

        for (int i = 0; i < taskQueue.count(); i++) {
            DownloadTask task = taskQueue.getAt(i);
        }

        return false;
    }

    /**
     * Checks run in order: external storage mounted, then writable, then fewer than 1000 tasks in
     * total. The first check that fails shows a long toast and returns false.
     */
    public final boolean canAddTask() {
        if (StorageUtils.isExternalUnmounted()) {
            Toast.makeText(context, R.string.not_found_sdcard, Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        if (!StorageUtils.isSdCardWritable()) {
            Toast.makeText(context, R.string.sdcard_not_rw, Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        if (getTotalCount() >= 1000) {
            Toast.makeText(context, R.string.tasklist_full, Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        return true;
    }

    /**
     * Returns after the first running match; otherwise it removes matching tasks from both the
     * queue and the paused list, with no broadcast.
     */
    public synchronized void cancelTask(String url) {
        for (int i = 0; i < runningTasks.size(); i++) {
            DownloadTask task = runningTasks.get(i);
            if (task != null && task.getUrl().equals(url)) {
                // The task is cancelled and leaves the running list, so its later error callback
                // is ignored and it is neither recorded nor broadcast as finished.
                task.onCancelled();
                runningTasks.remove(task);
                return;
            }
        }

        // if not running, look in the waiting queue
        for (int i = 0; i < taskQueue.count(); i++) {
            DownloadTask task = taskQueue.getAt(i);
            if (task != null && task.getUrl().equals(url)) {
                taskQueue.remove(task);
            }
        }

        for (int i = 0; i < pausedTasks.size(); i++) {
            DownloadTask task = pausedTasks.get(i);
            if (task != null && task.getUrl().equals(url)) {
                pausedTasks.remove(task);
            }
        }
    }

    /**
     * The addition is broadcast before the push, and the thread is started only while its state is
     * still NEW.
     */
    public final void enqueueTask(DownloadTask task, DownloadData info) {
        broadcastAdded(task.getUrl(), info);
        taskQueue.push(task);
        if (getState() == Thread.State.NEW) {
            startDownloads();
        }
    }

    public final void broadcastAdded(String taskid, DownloadData info) {
        broadcastTask(taskid, info, false);
    }

    /**
     * Every message here uses the same action and a numeric type extra: 7 here, 0 for progress, 1
     * from the finished branch and 2 from the failed branch of updateTaskState.
     */
    public final void broadcastTask(String taskid, DownloadData info, boolean paused) {
        Intent msg = new Intent("com.galdetec.downloadreciver");
        msg.putExtra("type", 7);
        msg.putExtra("url", taskid);
        msg.putExtra("is_paused", paused);
        msg.putExtra("download_data", info);
        AppSessionManager.sendLocalBroadcast(context, msg);
    }

    /**
     * Every paused task with this url is moved back into the queue.
     */
    public synchronized void resumeTaskByUrl(String url) {
        if (pausedTasks != null && pausedTasks.size() > 0) {
            for (int i = 0; i < pausedTasks.size(); i++) {
                DownloadTask task = pausedTasks.get(i);
                if (task != null && task.getUrl().equals(url)) {
                    resumeTask(task);
                }
            }
        }
    }

    /**
     * Cancels the task, takes it out of the running list and adds a new task built from its data
     * to the paused list. If createTask throws, the task ends up in neither list.
     */
    public synchronized void pauseTask(DownloadTask task) {
        if (task != null) {
            task.onCancelled();
            DownloadData info = task.getData();

            try {
                runningTasks.remove(task);
                DownloadTask replacement = createTask(info);
                pausedTasks.add(replacement);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the task from the paused list and pushes it to the queue, where run takes it once
     * the running limit allows.
     */
    public synchronized void resumeTask(DownloadTask task) {
        if (task != null) {
            pausedTasks.remove(task);
            taskQueue.push(task);
        }
    }

    /**
     * Each task gets its own listener: progress becomes a type 0 broadcast, while finish and error
     * both go to updateTaskState. The file root is created before the task is built so its target
     * directory exists.
     */
    public final DownloadTask createTask(DownloadData info)
            throws MalformedURLException {
        DownloadTaskListener listener = new DownloadTaskListener() {

            @Override
            public void onProgress(DownloadTask task) {
                Intent intent = new Intent("com.galdetec.downloadreciver");
                intent.putExtra("type", 0);
                // Example: a speed of 120 yields "120kbps---" followed by the formatted downloaded
                // and total sizes joined by " / ".
                intent.putExtra("process_speed", task.getSpeed() + "kbps---"
                        + StorageUtils.formatSize(task.getDownloadedSize())
                        + " / " + StorageUtils.formatSize(task.getTotalSize()));
                intent.putExtra("process_progress", task.getProgressPercent() + "");
                intent.putExtra("url", task.getUrl());
                intent.putExtra("download_data", task.getData());
                AppSessionManager.sendLocalBroadcast(context, intent);
            }

            @Override
            public void onFinish(DownloadTask task) {
                updateTaskState(task, false);
            }

            @Override
            public void onError(DownloadTask task, Throwable error) {
                if (error != null) {
                    Toast.makeText(context,
                            error.getMessage(), Toast.LENGTH_LONG).show();
                }

                // A zero-length target file left by the failure is deleted; a partial file that
                // holds data is kept.
                if (task.targetFile.exists() && 0 == task.targetFile.length()) {
                    task.targetFile.delete();
                }

                updateTaskState(task, true);
            }

        };

        new java.io.File(StorageUtils.FILE_ROOT).mkdirs();
        return new DownloadTask(context, info, StorageUtils.FILE_ROOT, listener);
    }

    /**
     * Acts only on a task still in the running list, so later callbacks from a cancelled or paused
     * task change nothing. On success it stores the data and broadcasts type 1. On failure it also
     * adds a fresh task to the paused list and broadcasts type 2.
     */
    public synchronized void updateTaskState(DownloadTask task, boolean failed) {
        if (runningTasks.contains(task) && !failed) {
            runningTasks.remove(task);
            //finished
            DownloadData string = task.getData();
            System.out.println("update------" + string.FileURL + "........" + string.isLocal);
            songsHelper.udpSong(string);
            Intent msg = new Intent("com.galdetec.downloadreciver");
            msg.putExtra("type", 1);
            msg.putExtra("url", task.getUrl());
            msg.putExtra("download_data", task.getData());
            AppSessionManager.sendLocalBroadcast(context, msg);
        } else if (runningTasks.contains(task) && failed) {
            //pause
            runningTasks.remove(task);
            try {
                pausedTasks.add(createTask(task.getData()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            DownloadData string = task.getData();
            System.out.println("update-------" + string.FileURL + "........" + string.isLocal);
            songsHelper.udpSong(string);
            Intent msg = new Intent("com.galdetec.downloadreciver");
            msg.putExtra("type", 2);
            msg.putExtra("url", task.getUrl());
            msg.putExtra("download_data", task.getData());
            AppSessionManager.sendLocalBroadcast(context, msg);
        }
    }

}
