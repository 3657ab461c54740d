package unnamed;

import android.view.View;

/**
 * 图片查看的手势回调
 */
public final class PhotoViewAttacher {

    public interface OnPhotoTapListener {

        /**
         * Called when the shown photo is tapped inside the view.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
