/*
 * Adapts a plain Runnable to TaskExecutor.Task; execute runs it directly on the calling thread.
 */
package unnamed;

public final class RunnableTaskWrapper extends TaskExecutor.Task {
    public final Runnable task;

    public RunnableTaskWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public void execute() {
        this.task.run();
    }
}
