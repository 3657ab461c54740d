package unnamed;

import android.graphics.Bitmap;

/**
 * 拍照/录像界面的结果回调
 */
public interface MediaListener {

    void onRecordSuccess(String url, Bitmap firstFrame, long videoTime);

    void onCaptureSuccess(Bitmap bitmap);

    /**
     * Separate from the success callbacks, so listeners must handle leaving without any result.
     */
    void onQuit();
}
