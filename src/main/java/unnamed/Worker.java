package unnamed;

/**
 * 一项可反复执行的工作
 */
public abstract class Worker {
    public abstract void work();

    public static void process(Worker worker) {
        // Runs the work on the calling thread.
        worker.work();
    }
}
