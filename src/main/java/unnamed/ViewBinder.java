package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.MsgTextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 聊天消息行的视图绑定：initHolder 从行布局（app_im_message_listitem_*）里取出各控件放进
 * holder 并把 holder 设为行的 tag；bindHolder 按收/发把头像放在左/右，群聊里在收到的消息上方
 * 显示发送人，填入消息内容和发送状态。
 */
public class ViewBinder {

    /**
     * Optional. Without it, group chats show no sender names.
     */
    public ContactNameResolver messages;
    public View.OnClickListener avatarClickListener;
    public String chatId;
    public String peerName;
    public boolean isGroup;

    /** 每个 holder 的内容控件（各 holder 类里字段名不同） */
    public Map<MessageListAdapter2.ViewHolder, View> contents = new WeakHashMap<MessageListAdapter2.ViewHolder, View>();

    /**
     * The row tag is set first so the holder can be got back from the row. A field whose id is not
     * in the row layout ends up null.
     */
    public void initHolder(MessageListAdapter2.ViewHolder holder, View row) {
        row.setTag(holder);
        holder.timeView = row.findViewById(R.id.timeView);
        holder.checkBox = row.findViewById(R.id.checkBox);
        holder.leftLayout = row.findViewById(R.id.leftLayout);
        holder.rightLayout = row.findViewById(R.id.rightLayout);
        holder.centerLayout = row.findViewById(R.id.centerLayout);
        holder.leftAvatarView = row.findViewById(R.id.leftAvatarView);
        holder.rightAvatarView = row.findViewById(R.id.rightAvatarView);
        // Status views are looked up only for MessageHolder types. Other holders leave those
        // fields unset.
        if (holder instanceof MessageListAdapter2.MessageHolder) {
            MessageListAdapter2.MessageHolder h = (MessageListAdapter2.MessageHolder) holder;
            h.statusIcon = row.findViewById(R.id.statusIcon);
            h.progressBar = row.findViewById(R.id.progressBar);
            h.tipView = row.findViewById(R.id.tipView);
            h.deviceView = row.findViewById(R.id.deviceView);
            h.sendStatusView = row.findViewById(R.id.sendStatusView);
            h.urgeStatusView = row.findViewById(R.id.urgeStatusView);
        }
        // The first matching holder type wins, so a subtype must be tested before any holder type
        // it extends. A type not listed keeps content null and gets no entry in contents.
        View content = null;
        if (holder instanceof MessageListAdapter2.SipHolder) content = ((MessageListAdapter2.SipHolder) holder).sipView = row.findViewById(R.id.sipView);
        else if (holder instanceof MessageListAdapter2.VideoConfHolder) content = ((MessageListAdapter2.VideoConfHolder) holder).videoConfView = row.findViewById(R.id.videoConfView);
        else if (holder instanceof MessageListAdapter2.ConfInviteHolder) content = ((MessageListAdapter2.ConfInviteHolder) holder).inviteView = row.findViewById(R.id.inviteView);
        else if (holder instanceof MessageListAdapter2.SystemHolder) content = ((MessageListAdapter2.SystemHolder) holder).systemTextView = row.findViewById(R.id.systemTextView);
        else if (holder instanceof MessageListAdapter2.TextHolder) {
            // Text rows also get a translation view, which bindHolder fills for every TextHolder.
            content = ((MessageListAdapter2.TextHolder) holder).textView = row.findViewById(R.id.textView);
            ((MessageListAdapter2.TextHolder) holder).translationView = row.findViewById(R.id.translationView);
        } else if (holder instanceof MessageListAdapter2.Conf65Holder) content = ((MessageListAdapter2.Conf65Holder) holder).conf65View = row.findViewById(R.id.conf65View);
        else if (holder instanceof MessageListAdapter2.SipCallHolder) content = ((MessageListAdapter2.SipCallHolder) holder).sipCallView = row.findViewById(R.id.sipCallView);
        else if (holder instanceof MessageListAdapter2.LocationHolder) content = ((MessageListAdapter2.LocationHolder) holder).locationView = row.findViewById(R.id.locationView);
        else if (holder instanceof MessageListAdapter2.ImageHolder) content = ((MessageListAdapter2.ImageHolder) holder).imageView = row.findViewById(R.id.imageView);
        else if (holder instanceof MessageListAdapter2.DynExpHolder) content = ((MessageListAdapter2.DynExpHolder) holder).gifView = row.findViewById(R.id.gifView);
        else if (holder instanceof MessageListAdapter2.FileHolder) content = ((MessageListAdapter2.FileHolder) holder).fileView = row.findViewById(R.id.fileView);
        else if (holder instanceof MessageListAdapter2.MessageRecordHolder) content = ((MessageListAdapter2.MessageRecordHolder) holder).recordView = row.findViewById(R.id.recordView);
        else if (holder instanceof MessageListAdapter2.HtmlTextHolder) content = ((MessageListAdapter2.HtmlTextHolder) holder).htmlTextView = row.findViewById(R.id.htmlTextView);
        else if (holder instanceof MessageListAdapter2.LinkHolder) content = ((MessageListAdapter2.LinkHolder) holder).linkView = row.findViewById(R.id.linkView);
        else if (holder instanceof MessageListAdapter2.VideoHolder) content = ((MessageListAdapter2.VideoHolder) holder).videoView = row.findViewById(R.id.videoView);
        else if (holder instanceof MessageListAdapter2.AudioHolder) {
            content = ((MessageListAdapter2.AudioHolder) holder).audioPlayerView = row.findViewById(R.id.audioPlayerView);
            ((MessageListAdapter2.AudioHolder) holder).captionView = row.findViewById(R.id.captionView);
        } else if (holder instanceof MessageListAdapter2.NewsHolder) content = ((MessageListAdapter2.NewsHolder) holder).newsView = row.findViewById(R.id.newsView);
        else if (holder instanceof MessageListAdapter2.TalkPicHolder) content = ((MessageListAdapter2.TalkPicHolder) holder).talkPicView = row.findViewById(R.id.talkPicView);
        else if (holder instanceof MessageListAdapter2.SnapPicHolder) content = ((MessageListAdapter2.SnapPicHolder) holder).snapPicView = row.findViewById(R.id.snapPicView);
        else if (holder instanceof MessageListAdapter2.MusicHolder) content = ((MessageListAdapter2.MusicHolder) holder).musicView = row.findViewById(R.id.musicView);
        else if (holder instanceof MessageListAdapter2.PublicAccountCardHolder) content = ((MessageListAdapter2.PublicAccountCardHolder) holder).nameCardView = row.findViewById(R.id.nameCardView);
        else if (holder instanceof MessageListAdapter2.ImageTextHolder) content = ((MessageListAdapter2.ImageTextHolder) holder).imageTextView = row.findViewById(R.id.imageTextView);
        else if (holder instanceof MessageListAdapter2.OfflineWebappHolder) content = ((MessageListAdapter2.OfflineWebappHolder) holder).webappView = row.findViewById(R.id.webappView);
        else if (holder instanceof MessageListAdapter2.LuckyPacketHolder) content = ((MessageListAdapter2.LuckyPacketHolder) holder).luckyPacketView = row.findViewById(R.id.luckyPacketView);
        else if (holder instanceof MessageListAdapter2.LuckyPacketNotiHolder) content = ((MessageListAdapter2.LuckyPacketNotiHolder) holder).luckyNotiView = row.findViewById(R.id.luckyNotiView);
        else if (holder instanceof MessageListAdapter2.LuckyPacketRefundHolder) content = ((MessageListAdapter2.LuckyPacketRefundHolder) holder).refundView = row.findViewById(R.id.refundView);
        else if (holder instanceof MessageListAdapter2.LiveEndHolder) content = ((MessageListAdapter2.LiveEndHolder) holder).liveEndView = row.findViewById(R.id.liveEndView);
        else if (holder instanceof MessageListAdapter2.LiveStartHolder) {
            content = ((MessageListAdapter2.LiveStartHolder) holder).liveStartView = row.findViewById(R.id.liveStartView);
            ((MessageListAdapter2.LiveStartHolder) holder).liveStartTitleView = row.findViewById(R.id.liveStartTitleView);
        } else if (holder instanceof MessageListAdapter2.LiveCommentHolder) content = ((MessageListAdapter2.LiveCommentHolder) holder).liveCommentView = row.findViewById(R.id.liveCommentView);
        else if (holder instanceof MessageListAdapter2.LiveShareHolder) content = ((MessageListAdapter2.LiveShareHolder) holder).liveShareView = row.findViewById(R.id.liveShareView);
        else if (holder instanceof MessageListAdapter2.GroupTaskHolder) content = ((MessageListAdapter2.GroupTaskHolder) holder).groupTaskView = row.findViewById(R.id.groupTaskView);
        else if (holder instanceof MessageListAdapter2.GroupTaskOtherHolder) content = ((MessageListAdapter2.GroupTaskOtherHolder) holder).groupTaskOtherView = row.findViewById(R.id.groupTaskOtherView);
        // The weak map drops an entry once its holder is no longer reachable.
        if (content != null) {
            contents.put(holder, content);
        }
    }

    public void bindHolder(SIXmppMessage message, MessageListAdapter2.ViewHolder holder) {
        // Stores -1 as the avatar position when the caller has none.
        bindHolder(message, holder, -1);
    }

    public void bindHolder(SIXmppMessage message, MessageListAdapter2.ViewHolder holder, int position) {
        // Only SEND_MESSAGE counts as sent. Every other source type is laid out as received.
        boolean sent = message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE;
        // Rows without leftLayout skip side and avatar setup. When leftLayout exists, rightLayout,
        // centerLayout and both avatars are used unchecked, so the layout must have them too.
        if (holder.leftLayout != null) {
            // INVISIBLE, not GONE, so the hidden side keeps its space in the row.
            holder.leftLayout.setVisibility(sent ? View.INVISIBLE : View.VISIBLE);
            holder.rightLayout.setVisibility(sent ? View.VISIBLE : View.INVISIBLE);
            holder.centerLayout.setGravity(sent ? Gravity.END : Gravity.START);
            MsgRoundAngleImageView avatar = sent ? holder.rightAvatarView : holder.leftAvatarView;
            // Own messages show the current account's bound number. Received ones show the sender
            // in from.
            avatar.setMobile(sent ? AccountData.getInstance().getBindphonenumber() : message.from);
            // The row position goes on the avatar under tag_position, for the shared click
            // listener to read.
            avatar.setTag(R.id.tag_position, Integer.valueOf(position));
            avatar.setOnClickListener(avatarClickListener);
        }
        if (holder instanceof MessageListAdapter2.MessageHolder) {
            bindStatus(message, (MessageListAdapter2.MessageHolder) holder, sent);
        }
        // Null for holders without a registered content view. No content is bound then.
        View content = contents.get(holder);
        // The specific view types are tested first. Any other TextView gets only textContent as
        // plain text.
        if (content instanceof MsgTextView) {
            ((MsgTextView) content).setMessage(message);
        } else if (content instanceof MsgImageView) {
            ((MsgImageView) content).setMessage(message);
        } else if (content instanceof GifStaticImageView) {
            ((GifStaticImageView) content).setMessage(message);
        } else if (content instanceof MiniIlbcPlayerView) {
            ((MiniIlbcPlayerView) content).setMessage(message);
        } else if (content instanceof TextView) {
            ((TextView) content).setText(message.textContent);
        }
        // Hidden when the translation is null or empty, so the row takes no extra space.
        if (holder instanceof MessageListAdapter2.TextHolder) {
            TextView translation = ((MessageListAdapter2.TextHolder) holder).translationView;
            translation.setText(message.textTranslation);
            translation.setVisibility(TextUtils.isEmpty(message.textTranslation) ? View.GONE : View.VISIBLE);
        }
    }

    /** 群聊里收到的消息显示发送人；自己发的消息显示发送中、失败、已读/未读、已催办 */
    public void bindStatus(SIXmppMessage message, MessageListAdapter2.MessageHolder holder, boolean sent) {
        // Sender names show only on received messages in group chats, and only when a name
        // resolver is set.
        boolean showSender = isGroup && !sent && messages != null;
        holder.tipView.setVisibility(showSender ? View.VISIBLE : View.GONE);
        if (showSender) {
            holder.tipView.setText(messages.getDisplayName(message.from));
        }
        // The device view is always hidden here.
        holder.deviceView.setVisibility(View.GONE);
        // The spinner shows only while an own message is a draft. The error icon shows only after
        // an own send failed.
        holder.progressBar.setVisibility(sent && message.status == SIXmppMessage.SendStatus.STATUS_DRAFT ? View.VISIBLE : View.GONE);
        holder.statusIcon.setVisibility(sent && message.status == SIXmppMessage.SendStatus.STATUS_ERROR ? View.VISIBLE : View.GONE);
        // Read receipts show only in one-to-one chats, once the message has arrived or been read.
        boolean delivered = message.status == SIXmppMessage.SendStatus.STATUS_ARRIVED || message.status == SIXmppMessage.SendStatus.STATUS_READED;
        holder.sendStatusView.setVisibility(sent && !isGroup && delivered ? View.VISIBLE : View.GONE);
        // Text is set even when hidden. Any status other than READED reads as unread.
        holder.sendStatusView.setText(message.status == SIXmppMessage.SendStatus.STATUS_READED ? R.string.msg_status_read : R.string.msg_status_unread);
        // Shown on any urged message, sent or received.
        holder.urgeStatusView.setVisibility(message.urgestatus == SIXmppMessage.UrgeStatus.URGED ? View.VISIBLE : View.GONE);
        holder.urgeStatusView.setText(R.string.msg_status_urged);
    }
}
