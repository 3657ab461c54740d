package unnamed;

import android.view.View;

/**
 * 图片点击回调（点击位置为图片内的相对坐标 0~1）。
 */
public class PhotoViewCallbacks {

    public interface OnPhotoTapCallback {
        void onPhotoTap(View view, float x, float y);
    }
}
