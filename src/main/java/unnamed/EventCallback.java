package unnamed;

import java.util.List;

/**
 * 日志上传完成：状态和已上传的日志文件名
 */
public interface EventCallback {
    /**
     * Status and the names of the uploaded log files.
     */
    void afterUpload(int status, List<String> fileNames);
}
