package unnamed;

import java.io.Serializable;

/**
 * 拍照/录像界面的请求参数
 */
public class CameraRequest implements Serializable {
    /** 拍摄类型: 257 只拍照, 258 只录像, 259 两者都可 */
    public int type = 259;
    public boolean isJs;
    public boolean willUpload = true;
    public boolean isFC;
    public String fromViewName;
    public boolean needWatermark;
    public boolean needWatermarkTime;
    public boolean needWatermarkLocation;
}
