package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.AccountData;

/**
 * 当前帐号的手势密码，存于 SharedPreferences "gesture_lock" 的 "password_" + 帐号
 */
public class GesturePasswordStore {
    public final SharedPreferences prefs;

    public GesturePasswordStore(Context context) {
        prefs = context.getSharedPreferences("gesture_lock", Context.MODE_PRIVATE);
    }

    public String getPassword() {
        return prefs.getString("password_" + AccountData.getInstance().getUsername(), "");
    }

    public String getGesturePassword() {
        return getPassword();
    }
}
