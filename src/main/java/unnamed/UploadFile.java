package unnamed;

import android.os.Bundle;

/**
 * 一个待上传的文件：本地路径、上传地址（空时用文件服务器）、参数（如 contentType），
 * 以及结果：状态 "YES"/"NO"、应答、出错信息、已上传字节数
 */
public class UploadFile {
    public String path;
    public String url;
    public Bundle params;
    public String status;
    public String response;
    public String message;
    public long uploaded;
}
