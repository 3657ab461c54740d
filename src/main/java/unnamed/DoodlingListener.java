package unnamed;

import android.graphics.Bitmap;

/**
 * 拍好的照片要进入涂鸦编辑
 */
public interface DoodlingListener {
    /**
     * Receives the captured photo to open in the doodle editor.
     */
    void onNeedDoodling(Bitmap bitmap);
}
