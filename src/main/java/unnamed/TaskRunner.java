package unnamed;

/**
 * 后台任务
 */
public class TaskRunner {

    /** 带优先级的任务，数值大的先执行 */
    public static abstract class Task implements Runnable {
        /**
         * Any int is allowed; no range is checked here.
         */
        public abstract int getPriority();
    }
}
