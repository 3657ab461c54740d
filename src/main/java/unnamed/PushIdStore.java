/*
 * Keeps a single push ID in the private "mipush" preferences file and uses "0" to mean no ID. A
 * lazily created shared instance serialises reads and writes on its own lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 推送ID存储 miid key
 */
public class PushIdStore {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    public static volatile PushIdStore instance = null;

    public SharedPreferences prefs;

    public PushIdStore(Context context) {
        prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static PushIdStore getInstance(Context context) {

        if (instance == null) {
            synchronized (PushIdStore.class) {
                if (instance == null) {
                    instance = new PushIdStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取推送ID
     */
    public synchronized String getMiid() {
        return prefs.getString("miid", "0");
    }

    /**
     * 清除推送ID
     */
    public synchronized void clearMiid() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("miid");
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    /**
     * 设置推送ID
     *
     * @param miid 推送ID
     */
    public synchronized void setMiid(String miid) {
        // A null or empty ID is stored as "0", so isMiidSet then returns false, just as after
        // clearMiid.
        if (TextUtils.isEmpty(miid))
            miid = "0";

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("miid", miid);
        editor.commit();
    }

    /**
     * Miid 是否已经设置
     */
    public synchronized boolean isMiidSet() {
        // For example, a stored "12345" gives true, while a cleared store returns the default "0"
        // and gives false.
        return !TextUtils.equals("0", getMiid());
    }

}
