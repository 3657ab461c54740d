package unnamed;

import android.graphics.Point;

/**
 * 扫码相机的配置: 预览分辨率
 */
public class CameraConfig {
    public Point previewResolution;

    public Point getPreviewResolution() {
        return previewResolution;
    }
}
