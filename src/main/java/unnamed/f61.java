package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

/**
 * 取应用 Context
 */
public class f61 {
    /**
     * Static access to the application Context, for code that holds no Context of its own.
     */
    public static Context a_5() {
        return MyApplication.getApplicationInstance();
    }
}
