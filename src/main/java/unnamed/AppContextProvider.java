package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

/**
 * 取应用 Context
 */
public class AppContextProvider {
    public static Context get() {
        return MyApplication.getApplicationInstance();
    }
}
