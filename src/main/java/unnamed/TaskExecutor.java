package unnamed;

/**
 * 后台任务的执行
 */
public class TaskExecutor {

    /** 一项任务，run 时执行 execute */
    public static abstract class Task implements Runnable {
        /**
         * run only delegates, so execute runs on whichever thread calls run.
         */
        public abstract void execute();

        @Override
        public void run() {
            execute();
        }
    }
}
