package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Works through queued analytics records one at a time on its own thread; a record that is a
 * Runnable does its own work.
 */
public class Dispatcher extends Thread {
    /**
     * Records run on this thread in the order they were added, one at a time.
     */
    public final Context context;
    public final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

    /**
     * Daemon thread, so a running dispatcher never keeps the process alive.
     */
    public Dispatcher(Context context) {
        super("analytics-dispatcher");
        this.context = context;
        setDaemon(true);
    }

    /**
     * The queue is unbounded, so offer always succeeds and never blocks the caller; records added
     * before start() wait in the queue.
     */
    public void add(Object record) {
        queue.offer(record);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Object record = queue.take();
                // Records that are not Runnable are taken off the queue and dropped.
                if (record instanceof Runnable) {
                    ((Runnable) record).run();
                }
            } catch (InterruptedException e) {
                // Interruption is the only way out of the loop.
                return;
            } catch (Throwable e) {
                // Any other failure is logged and the loop goes on, so one bad record cannot stop
                // later ones.
                Log.e("Dispatcher", "record failed", e);
            }
        }
    }
}
