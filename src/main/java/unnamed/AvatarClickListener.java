package unnamed;

import android.content.Context;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

/**
 * 点聊天消息的头像: 打开发送者的资料 (位置在头像的 tag_position 里)
 */
public class AvatarClickListener implements View.OnClickListener {
    public Context context;
    public List<SIXmppMessage> messages;
    public String chatId;
    public SIXmppThreadInfo.Type type;

    public AvatarClickListener(Context context, List<SIXmppMessage> messages, String chatId, SIXmppThreadInfo.Type type) {
        this.context = context;
        this.messages = messages;
        this.chatId = chatId;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        // Ignores a missing or non-Integer tag, and a position past the end of messages, e.g.
        // after the list shrank.
        if (!(tag instanceof Integer) || (Integer) tag >= messages.size()) {
            return;
        }
        // messages is read at click time, so the current list contents apply.
        SIXmppMessage message = messages.get((Integer) tag);
        // Sent messages open the account's bound phone number, and received ones open
        // message.from.
        String mobile = message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE
                ? AccountData.getInstance().getBindphonenumber() : message.from;
        ContactNavigator.showFriendDetailByMobile(context, mobile);
    }
}
