package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * 聊天输入草稿（按帐号和会话存于 SharedPreferences "im_draft"），以及给号码发一条文本消息
 */
public class SipManager {
    private static SipManager instance;
    private final SharedPreferences prefs;

    private SipManager() {
        prefs = MyApplication.getApplicationInstance().getSharedPreferences("im_draft", Context.MODE_PRIVATE);
    }

    public static synchronized SipManager getInstance() {
        if (instance == null) {
            instance = new SipManager();
        }
        return instance;
    }

    private String key(String chatId) {
        // Including the current username keeps drafts of different accounts apart, e.g. key u1_c9.
        return AccountData.getInstance().getUsername() + "_" + chatId;
    }

    public String getDraft(String chatId) {
        // Returns an empty string when no draft is stored.
        return prefs.getString(key(chatId), "");
    }

    /** 空草稿删除已存的草稿 */
    public void saveDraft(String chatId, CharSequence text) {
        // Removing the key rather than storing an empty string makes getDraft fall back to its
        // default.
        if (text == null || text.length() == 0) {
            prefs.edit().remove(key(chatId)).apply();
        } else {
            prefs.edit().putString(key(chatId), text.toString()).apply();
        }
    }

    public void sendTextMessage(String to, String text) {
        new SIXmppChat(to).sendTextMessage(text);
    }

    /**
     * Both sendMessage and updateStatus send the text as a plain text message.
     */
    public void sendMessage(String to, String text) {
        sendTextMessage(to, text);
    }

    public void updateStatus(String to, String text) {
        sendTextMessage(to, text);
    }
}
