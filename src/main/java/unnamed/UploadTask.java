package unnamed;

import java.util.ArrayList;

/**
 * 一批上传：各文件、总状态（全部成功为 "YES"）、出错信息、已上传字节数
 */
public class UploadTask {
    /**
     * Starts empty, so files can be added to a new task at once.
     */
    public ArrayList<UploadFile> files = new ArrayList<UploadFile>();
    public String status;
    public String message;
    public long uploaded;
}
