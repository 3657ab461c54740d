package unnamed;

/**
 * 任务优先级，先声明的先执行
 */
public enum TaskPriority {
    /**
     * Only one level exists, so every task has the same priority.
     */
    DEFAULT
}
