package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * 登录界面的第三方登录按钮（新浪、QQ、微信）：点击交给登录界面处理
 */
public class ThirdPartyAuthHelper {
    public final Activity activity;
    public final Handler handler;

    public ThirdPartyAuthHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // Buttons are wired only when the activity itself handles clicks; otherwise none of them
        // gets a listener.
        if (activity instanceof View.OnClickListener) {
            int[] ids = {R.id.sinaIV, R.id.qqIV, R.id.wechatIV};
            for (int id : ids) {
                View button = activity.findViewById(id);
                // A layout missing any of these buttons is skipped without error.
                if (button != null) {
                    button.setOnClickListener((View.OnClickListener) activity);
                }
            }
        }
    }
}
