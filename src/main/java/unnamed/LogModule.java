package unnamed;

/**
 * 统计日志模块，每个模块一个日志文件
 */
public enum LogModule {
    /**
     * Each constant has its own log file, so adding one adds a file.
     */
    EVENT, EXCEPTION, ERROR, IMPORTANT, ONLOC
}
