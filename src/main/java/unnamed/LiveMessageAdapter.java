/*
 * Backs a live-stream message list whose rows have two layouts: a normal name-and-content line and
 * a centered notice line. getView reuses a ViewHolder stored in the row's tag and resets the row
 * to the normal line. It then fills the row according to the message content type: plain or
 * formatted text, a viewer operation notice, a stream start or end notice, or a TYPE_LIVE_OP_61
 * message that carries either encoded content or a share-to-group notice. For the extended types,
 * the text content is parsed into a map of string fields, and those fields choose the case and
 * supply the names.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;
import java.util.List;

/**
 * 直播消息列表的Adapter
 */
public class LiveMessageAdapter extends BaseAdapter {

    public Context         context;
    /**
     * May be null; getCount treats null as an empty list, while getItem, getItemId and getView
     * read it directly.
     */
    public List<SIXmppMessage> messages;

    public LiveMessageAdapter(Context context, List<SIXmppMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing and never calls the other
        // methods for positions.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the message's hashCode, so ids are only as distinct and stable as that method
        // makes them.
        return messages.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // On a row's first use, the layout is inflated and its subviews are cached in a ViewHolder
        // kept as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the layout params declared on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.app_live_msg_item, null);
            viewHolder.msgView = convertView.findViewById(R.id.msg);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.findViewById(R.id.comma);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.msgStartView = convertView.findViewById(R.id.msg_start);
            viewHolder.msgStartContentView = (TextView) convertView.findViewById(R.id.msg_start_content);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may have been switched to notice mode by an earlier message, so each bind
        // starts from the normal line with the notice hidden.
        viewHolder.msgStartView.setVisibility(View.GONE);
        viewHolder.msgView.setVisibility(View.VISIBLE);

        SIXmppMessage msg = messages.get(position);
        if (msg.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT)) {
            // An empty text message clears the name and content text of the recycled row.
            if (MessageChecker.isEmpty(msg.textContent)) {
                viewHolder.nameView.setText("");
                viewHolder.contentView.setText("");
            }
            else if (StringUtils3.isFormattedText(msg.textContent)) {
                // Formatted text builds its own display text; the name view shows the sender.
                viewHolder.nameView.setText(IMManager.getInstance().getContactManager().getDisplayName(msg.from));
                viewHolder.contentView.setText(ChatMessageHelper.buildMessageText(msg, IMManager.getInstance().getContactManager(), false));
            }
            else {
                // Plain text shows the sender's display name and the content with emoji parsed
                // into displayable text.
                String nick_name = IMManager.getInstance().getContactManager().getDisplayName(msg.from);
                viewHolder.nameView.setText(nick_name);
                CharSequence color = EmojiHelper.parseEmoji(context, msg.textContent, viewHolder.contentView,
                        true, false);
                viewHolder.contentView.setText(color);
            }
        }

        // Among operation messages, only opType "1" changes the row, replacing it with a notice
        // that names the operator and the stream's creator. Other op types keep the reset layout.
        if (SIXmppMessage.ContentType.TYPE_LIVE_OP.equals(msg.contentType)) {
            HashMap resultWithExt = OnconIMMessage.parseExtMsg(msg.textContent);
            String opType = (String) resultWithExt.get("opType");

            if ("1".equals(opType)) {
                String operatorUsername = (String) resultWithExt.get("operatorUsername");
                String operatorName = IMManager.getInstance().getContactManager().getDisplayName(operatorUsername);

                String liveId = (String) resultWithExt.get("liveId");
                LiveInfo liveInfo = LiveManager.getInstance().findRoomByLiveId(liveId);
                String liveCreatorName = "";
                // If no room matches the liveId, the creator name in the notice stays empty.
                if (liveInfo != null) {
                    liveCreatorName = IMManager.getInstance().getContactManager().getDisplayName(liveInfo.creatorUsername);
                }

                viewHolder.msgView.setVisibility(View.GONE);
                viewHolder.msgStartView.setVisibility(View.VISIBLE);
                viewHolder.msgStartContentView.setText(context.getString(R.string.msg_live_view_msg, operatorName, liveCreatorName));
            }
        }

        // 直播开始和直播结束
        if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == msg.contentType) {
            HashMap resultWithExt = OnconIMMessage.parseExtMsg(msg.textContent);
            // Any liveState other than "1", including a missing field, is handled as the end
            // branch.
            String liveState = (String) resultWithExt.get("liveState");

            // 开始
            if ("1".equals(liveState)) {
                String liveCreatorUsername = (String) resultWithExt.get("liveCreatorUsername");
                String liveName = (String) resultWithExt.get("liveName");
                String liveCreatorNickname = IMManager.getInstance().getContactManager().getDisplayName(liveCreatorUsername);

                // A start message shows both lines: the normal line with the creator and start
                // text, and the centered notice, because msgView stays visible.
                viewHolder.nameView.setText(liveCreatorNickname);
                viewHolder.contentView.setText(context.getString(R.string.msg_live_start_msg, liveName));

                viewHolder.msgStartView.setVisibility(View.VISIBLE);
                viewHolder.msgStartContentView.setText(context.getString(R.string.msg_live_start_msg_center, liveCreatorNickname, liveName));
            }

            // 结束
            else {
                String liveCreatorUsername = (String) resultWithExt.get("liveCreatorUsername");
                String liveName = (String) resultWithExt.get("liveName");
                String liveCreatorNickname = IMManager.getInstance().getContactManager().getDisplayName(liveCreatorUsername);

                // An end message hides the normal line and shows only the centered notice.
                viewHolder.msgView.setVisibility(View.GONE);
                viewHolder.msgStartView.setVisibility(View.VISIBLE);
                viewHolder.msgStartContentView.setText(context.getString(R.string.msg_live_end_msg2, liveCreatorNickname, liveName));
            }
        }

        if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == msg.contentType) {
            HashMap resultWithExt = OnconIMMessage.parseExtMsg(msg.textContent);

            // 内容
            if ("1".equals(resultWithExt.get("subtype"))) {
                // The content field is Base64; its decoded bytes become a String in the platform
                // default charset before emoji parsing.
                String content = (String) resultWithExt.get("content");
                viewHolder.nameView.setText(IMManager.getInstance().getContactManager().getDisplayName(msg.from));
                viewHolder.contentView.setText(EmojiHelper.parseEmoji(context, new String(Base64Util.decode(content))));
            }

            // 直播分享到群
            if ("2".equals(resultWithExt.get("subtype"))) {
                // The group name falls back to empty when the groupId is blank or the group is not
                // known locally.
                String groupId = (String) resultWithExt.get("groupId");
                String groupName = "";

                if (!TextUtils.isEmpty(groupId)) {
                    SIXmppGroupInfo group = IMManager.getInstance().getGroupInfo(groupId);
                    if (group != null) {
                        groupName = group.name;
                    }
                }

                viewHolder.msgView.setVisibility(View.GONE);
                viewHolder.msgStartView.setVisibility(View.VISIBLE);
                viewHolder.msgStartContentView.setText(context.getString(R.string.app_live_share_to_group_content_live_msg, groupName));
            }
        }

        return convertView;
    }

    /**
     * msgView, nameView and contentView form the normal line; msgStartView and msgStartContentView
     * form the centered notice.
     */
    public static class ViewHolder {
        public View     msgView;
        public TextView nameView;
        public TextView contentView;

        public View     msgStartView;
        public TextView msgStartContentView;
    }
}
