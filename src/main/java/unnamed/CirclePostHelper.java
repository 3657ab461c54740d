package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象缓存: 可序列化的对象按键存成应用私有目录下的文件; 另有朋友圈刷新通知
 */
public class CirclePostHelper {
    public static final String ACTION_REFRESH_CIRCLE = "com.ralreno.oncon.REFRESH_FRIEND_CIRCLE";

    private static File file(String key, Context context) {
        File dir = new File(context.getFilesDir(), "object_cache");
        dir.mkdirs();
        // A hex hash prefix plus the key with unsafe characters turned into '_'. For example,
        // "user/1" gives "<hash>_user_1"; "a/b" and "a_b" still differ by their prefix.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    /**
     * save, readCache and delete share the class lock, so they do not interleave within this
     * process. A non-serializable object or any write error returns false.
     */
    public static synchronized boolean save(Object object, String key, Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key, context)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveCache(Object object, String key, Context context) {
        return save(object, key, context);
    }

    public static boolean cacheBlogItem(BlogItem item, String key, Context context) {
        return save(item, key, context);
    }

    /** 没有或读不出时返回 null */
    public static synchronized Object readCache(String key, Context context) {
        File f = file(key, context);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The caller casts the result. A file that no longer deserializes reads as null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getConfig(String key, Context context) {
        return readCache(key, context);
    }

    public static synchronized void delete(String key, Context context) {
        file(key, context).delete();
    }

    public static void clearCacheFor(String key, Context context) {
        delete(key, context);
    }

    /** 通知朋友圈界面重新加载 */
    public static void refreshCircle(Context context) {
        // A local broadcast only reaches receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH_CIRCLE));
    }
}
