package unnamed;

import android.content.Context;
import android.view.View;

/**
 * 点朋友圈里的头像或名字: 打开此人的资料
 */
public class ContactClickListener implements View.OnClickListener {
    public Context context;
    public String name;
    public String mobile;
    public String avatarUrl;

    public ContactClickListener(Context context, String name, String mobile) {
        this.context = context;
        this.name = name;
        this.mobile = mobile;
    }

    @Override
    public void onClick(View v) {
        // Opens the profile by the normalized mobile only; name plays no part in the lookup.
        ContactNavigator.showFriendDetailByMobile(context, ChatMessageHelper.normalizeMobile(mobile));
    }
}
