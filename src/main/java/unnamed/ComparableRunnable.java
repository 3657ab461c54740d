package unnamed;

/**
 * 可排序的任务 (按优先级排队执行)
 */
public interface ComparableRunnable<T> extends Runnable, Comparable<T> {
}
