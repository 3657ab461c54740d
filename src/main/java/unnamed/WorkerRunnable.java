/*
 * Adapts a Worker to Runnable, so run passes it to Worker.process.
 */
package unnamed;

public final class WorkerRunnable implements Runnable {

    public final Worker worker;

    public WorkerRunnable(Worker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {

        Worker.process(worker);
    }
}
