package unnamed;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.application.MyApplication;

/**
 * 拍摄界面关闭后释放图片内存缓存
 */
public class AppCleanup {
    public static void release() {
        // Clears Glide's memory caches only. The disk cache is kept.
        Glide.get(MyApplication.getApplicationInstance()).clearMemory();
    }
}
