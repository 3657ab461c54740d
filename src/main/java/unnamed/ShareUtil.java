package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;

/**
 * 短信邀请：打开系统短信界面；邀请文字取服务器模板（缓存在设置里），取不到用默认文字
 */
public class ShareUtil {
    private static ShareUtil instance;
    private final Context context;

    private ShareUtil(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept until reset(), and later contexts are ignored.
     */
    public static synchronized ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil(context);
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /** numbers 以 ";" 分隔 */
    public static void sendSms(Context context, String numbers, String content) {
        // Several numbers pass through as given, e.g. "a;b" gives smsto:a;b; null gives no
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtils3.nullToEmpty(numbers)));
        intent.putExtra("sms_body", content);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void shareViaTemplate(final String mobile) {
        final SettingsStore preferences = MyApplication.getApplicationInstance().preferences;
        // A cached template skips the network request.
        if (!StringUtils3.isEmpty(preferences.getInviteSms())) {
            sendSms(context, mobile, preferences.getInviteSms());
            return;
        }
        new AccountRequest2(context, new AccountRequest2.ApiResultCallback() {
            @Override
            public void finish(ApiResult result) {
                // The default text is used when the request fails or the status is not "0", and
                // only a successful template is cached.
                String text = context.getString(R.string.group_invite_sms_content);
                if (result != null && "0".equals(result.getStatus())) {
                    SMSTemplateData sms = (SMSTemplateData) result.getData();
                    // Template text and link are joined by one space.
                    text = sms.text + " " + sms.href;
                    preferences.setInviteSms(text);
                    preferences.setInviteSmsTime(Long.valueOf(System.currentTimeMillis()));
                }
                sendSms(context, mobile, text);
            }
        }).querySmsTemplate(preferences.getAccount(), 1);
    }
}
