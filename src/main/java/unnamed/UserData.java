package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * 当前帐号缓存的群数据（SharedPreferences "user_data_" + 帐号）
 */
public class UserData {
    private final SharedPreferences prefs;

    public UserData(String username) {
        // One preferences file per account name, so each account reads only its own cached groups.
        prefs = MyApplication.getApplicationInstance().getSharedPreferences("user_data_" + username, Context.MODE_PRIVATE);
    }

    /** 缓存的入群权限：2 开放，1 关闭（默认） */
    public int getInRight(String groupId) {
        // A group with nothing cached reads as 1, closed.
        return prefs.getInt("in_right_" + groupId, 1);
    }
}
