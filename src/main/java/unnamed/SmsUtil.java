package unnamed;

import android.content.Context;

/**
 * 给号码发短信（打开系统短信界面）
 */
public class SmsUtil {

    /**
     * mobile may list several numbers separated by ";", as ShareUtil.sendSms accepts.
     */
    public static void sendMessage(Context context, String mobile, String content) {
        ShareUtil.sendSms(context, mobile, content);
    }
}
