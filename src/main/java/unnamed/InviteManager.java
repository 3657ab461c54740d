package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.activity.SMSInviteActivity;

/**
 * 邀请未注册的号码：打开短信邀请界面
 */
public class InviteManager {

    private final Activity activity;

    private InviteManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not a singleton: each call wraps the given activity in a new object.
     */
    public static InviteManager getInstance(Activity activity) {
        return new InviteManager(activity);
    }

    public void invite(String mobile) {
        Intent intent = new Intent(activity, SMSInviteActivity.class);
        // The number travels under the extra key "mobile", and the receiving screen must read the
        // same key.
        intent.putExtra("mobile", mobile);
        activity.startActivity(intent);
    }
}
