package unnamed;

/**
 * 朋友圈视频上传，即 FileTransferHelper 的上传
 */
public class FileUploader2 extends FileTransferHelper {

    public interface UploadCallback extends UploadListener {
    }

    public void upload(String path, boolean original, UploadCallback callback) {
        upload(path, original, callback, "");
    }
}
