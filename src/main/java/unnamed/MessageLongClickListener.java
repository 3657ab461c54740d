package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 长按消息的菜单：文本可复制、翻译；都可删除，或进入多选
 */
public class MessageLongClickListener implements View.OnLongClickListener {

    public Context context;
    public List<SIXmppMessage> messages;
    public String chatId;
    public ChatMessageType.ChatKind chatKind;
    public TranslationCallback translationCallback;
    public MessageActionHost host;

    public MessageLongClickListener(Context context, List<SIXmppMessage> messages, String chatId,
                                    ChatMessageType.ChatKind chatKind, TranslationCallback translationCallback,
                                    MessageActionHost host) {
        this.context = context;
        this.messages = messages;
        this.chatId = chatId;
        this.chatKind = chatKind;
        this.translationCallback = translationCallback;
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        // Without a position tag the long press is not consumed.
        if (!(tag instanceof Integer)) {
            return false;
        }
        final int position = (Integer) tag;
        final SIXmppMessage message = messages.get(position);
        final boolean isText = message.contentType == SIXmppMessage.ContentType.TYPE_TEXT;
        // Holds string ids in menu order, so the dialog's index maps straight to an action. Copy
        // and translate are offered only for text.
        final List<Integer> actions = new ArrayList<Integer>();
        if (isText) {
            actions.add(R.string.msg_menu_copy);
            actions.add(R.string.msg_menu_translate);
        }
        actions.add(R.string.delete);
        actions.add(R.string.msg_menu_more);
        String[] labels = new String[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(actions.get(i));
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int action = actions.get(which);
                if (action == R.string.msg_menu_copy) {
                    ClipboardUtil.copy(context, message.textContent);
                } else if (action == R.string.msg_menu_translate) {
                    translate(position, message.textContent);
                } else if (action == R.string.delete) {
                    IMManager.getInstance().deleteMessage(chatId, message.id);
                    // The stored message is deleted first, then the local copy. The list is
                    // redrawn only if the callback is an adapter.
                    messages.remove(position);
                    if (translationCallback instanceof BaseAdapter) {
                        ((BaseAdapter) translationCallback).notifyDataSetChanged();
                    }
                } else if (host != null) {
                    host.onMultiSelect(position);
                }
            }
        }).show();
        return true;
    }

    /**
     * Translates into the device language on a worker thread; the text comes back on the main thread.
     */
    public void translate(final int position, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Source language "auto", target the device language, e.g. "zh".
                ApiResult result = new TranslateClient(context).translateText(text, "auto",
                        Locale.getDefault().getLanguage(), "im");
                // Only status "0" with a JSON object is used. Anything else is dropped without
                // notice.
                if (!"0".equals(result.getStatus()) || !(result.getData() instanceof JSONObject)) {
                    return;
                }
                JSONObject json = (JSONObject) result.getData();
                // Prefers "result", then "data", then "".
                final String translation = json.optString("result", json.optString("data"));
                // Posted to the main thread because the callback updates views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        translationCallback.updateTranslation(position, translation);
                    }
                });
            }
        }).start();
    }

    public interface TranslationCallback {
        void updateTranslation(int position, String translation);
    }

    public interface MessageActionHost {
        void onMultiSelect(int position);
    }
}
