package unnamed;

import android.content.Context;

/**
 * 网络状态 (即 NetworkUtil)
 */
public class ConnectivityHelper extends NetworkUtil {
    /**
     * Only passes the context through; all behaviour comes from NetworkUtil.
     */
    public ConnectivityHelper(Context context) {
        super(context);
    }
}
