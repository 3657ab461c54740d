package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 聊天通知: 新消息、系统通知和提示通知; 正在查看的会话不提醒; 维护会话未读数
 */
public class ChatNotifier {
    private static final int ID_SYSTEM = 1001;
    private static final int ID_EXTRA = 1003;
    private static ChatNotifier instance;

    /**
     * Chats currently on screen. This is a plain HashSet with no locking.
     */
    public final Set<String> suppressed = new HashSet<String>();

    public static synchronized ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    private Context context() {
        return MyApplication.getApplicationInstance();
    }

    private NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notify(int id, String title, String text, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context(),
                inQuietHours() ? NotificationFactory.QUIET_CHANNEL_ID : NotificationFactory.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (intent != null) {
            // The notification id is also the request code, so with FLAG_UPDATE_CURRENT a newer
            // notice with the same id replaces the earlier intent extras.
            builder.setContentIntent(PendingIntent.getActivity(context(), id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager().notify(id, builder.build());
    }

    /** 免打扰开启且现在在其时段内(时段可跨午夜), 时间都是 "HH:mm" */
    private boolean inQuietHours() {
        SettingsStore prefs = MyApplication.getApplicationInstance().preferences;
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        String start = prefs.getDisturbStartTime(), end = prefs.getDisturbEndTime();
        // Plain string comparison works only because both values are zero-padded "HH:mm". For
        // 22:00–07:00, start > end, so quiet means now ≥ 22:00 or now < 07:00. The end minute is
        // excluded, and start == end means never quiet.
        return prefs.isDisturbModeOn() && (start.compareTo(end) <= 0
                ? now.compareTo(start) >= 0 && now.compareTo(end) < 0
                : now.compareTo(start) >= 0 || now.compareTo(end) < 0);
    }

    // ---- 新消息 ----

    public void onNewMessage(String chatId, SIXmppMessage message, boolean group) {
        // 会话的未读数随库中的计数更新, 打开中的会话也计入, 退出时再清零; 更新后再告知会话监听者
        reloadUnreadCount(chatId);
        IMManager.getInstance().notifyChatListeners(chatId);
        // Suppressed chats still get their unread count and listener update; only the notification
        // is skipped.
        if (suppressed.contains(chatId)) {
            return;
        }
        ContactNameResolver resolver = IMManager.getInstance().getContactManager();
        ChatMessageType chat = IMManager.getInstance().getThreadMap().get(chatId);
        String title = chat != null && !TextUtils.isEmpty(chat.getName()) ? chat.getName() : resolver.getDisplayName(chatId);
        Intent intent = new Intent(context(), group ? IMGroupMessageListActivity.class : IMMessageListActivity.class);
        intent.putExtra("data", chatId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One notification per chat; a newer message replaces the previous one.
        notify(chatId.hashCode(), title, ChatMessageHelper.a(message, resolver, group), intent);
    }

    public void suppressChat(String chatId) {
        suppressed.add(chatId);
        // Opening a chat also removes its pending notification.
        manager().cancel(chatId.hashCode());
    }

    public void unsuppressChat(String chatId) {
        suppressed.remove(chatId);
    }

    public void enterSession(String chatId) {
        suppressChat(chatId);
    }

    public void leaveSession(String chatId) {
        unsuppressChat(chatId);
    }

    public void dismissChat(ChatMessageType chat) {
        manager().cancel(chat.getId().hashCode());
    }

    public void cancelNotification(ChatMessageType chat) {
        dismissChat(chat);
    }

    public void refreshChat(String chatId) {
        manager().cancel(chatId.hashCode());
    }

    // ---- 未读数 ----

    public void markChatRead(String chatId) {
        ChatMessageType chat = IMManager.getInstance().getThreadMap().get(chatId);
        if (chat != null) {
            chat.unreadCount.set(0);
            chat.atMention.set(false);
        }
        // The stored count is cleared even when the chat is not in the thread map.
        IMDataDB.getInstance().updateThreadColumn(chatId, "newmsgcount", 0);
    }

    public void markSessionRead(ChatMessageType chat) {
        markChatRead(chat.getId());
    }

    public void markAsRead(ChatMessageType chat) {
        markChatRead(chat.getId());
    }

    public void reloadUnreadCount(String chatId) {
        ChatMessageType chat = IMManager.getInstance().getThreadMap().get(chatId);
        SIXmppThreadInfo info = IMDataDB.getInstance().queryThread(chatId);
        // Nothing changes unless the chat is in the map and its thread row exists.
        if (chat != null && info != null) {
            chat.unreadCount.set(info.newmsgcount);
        }
    }

    public int totalUnreadCount() {
        int total = 0;
        for (ChatMessageType chat : IMManager.getInstance().getThreadMap().values()) {
            total += chat.unreadCount.get();
        }
        return total;
    }

    // ---- 系统和提示通知 ----

    /** 系统通知, 有地址时点开浏览 */
    public void showSystemNotice(String title, String text, String url, String appId, Intent intent) {
        // An explicit intent wins over the url; with neither, tapping opens nothing.
        if (intent == null && !TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // All system notices share one id, so each new one replaces the last.
        notify(ID_SYSTEM, title, text, intent);
    }

    public void cancelSystemNotice() {
        manager().cancel(ID_SYSTEM);
    }

    public void showExtraNotice(String text) {
        notify(ID_EXTRA, context().getString(R.string.app_name), text, null);
    }
}
