/*
 * Feeds a list of chat message records. Each row's layout is picked from a type code computed per
 * message, inflated once with a matching holder and then reused. getItemViewType sorts a message
 * into one of six negative special codes or the ordinal of its content type. getView uses that
 * same code both to choose the layout and holder when a row is first built and to bind fields on
 * every call. bindHeader fills the sender name, time and avatar that all rows share. The message
 * list is the same reference the click handler receives.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgVideoView;

import java.util.List;
import java.util.Map;

public class MessageListAdapter extends BaseAdapter {

    /**
     * getCount and getItem treat a null list as empty.
     */
    public List<SIXmppMessage> messages;
    public LayoutInflater inflater;
    /**
     * One listener for every row, built from the same messages list, context, conference id and
     * conference name passed to the constructor.
     */
    public View.OnClickListener clickListener;
    public MessageHelper helper;
    /**
     * Contact manager from IMManager, used by bindHeader for sender names and also set on helper
     * as its contactResolver.
     */
    public ContactNameResolver manager;

    public MessageListAdapter(List<SIXmppMessage> messages, Context context, String confId, String confName) {
        this.messages = messages;
        this.helper = new MessageHelper();
        this.manager = IMManager.getInstance().getContactManager();
        this.helper.contactResolver = manager;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = new ClickHandler(messages, context, confId, confName);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks run in a fixed order and the first match wins. A null message gives -1, an exact
     * emoji token E or F gives -2, a conference message gives -3, a live start/end message whose
     * ext map has liveState "0" gives -4, and a live op 61 message with subtype "1" gives -5. A
     * link message gives -6, and anything else gives its content type's ordinal. For example, a
     * TYPE_TEXT message that is a link gets -6, so getView gives it the OtherConfHolder row, not
     * the text row.
     */
    @Override
    public int getItemViewType(int position) {
        SIXmppMessage message = messages.get(position);
        if (message == null) {
            return -1;
        }
        boolean emojiE = EmojiHelper.TOKEN_E.equals(message.textContent);
        boolean emojiF = EmojiHelper.TOKEN_F.equals(message.textContent);
        if (emojiE || emojiF) {
            return -2;
        }
        if (MessageChecker.isConfMessage(message.textContent)) {
            return -3;
        }
        // A live start/end message with any other liveState keeps going down the checks, so it can
        // still end as -6 or as its own ordinal.
        if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == message.contentType.ordinal()) {
            Map<?, ?> map = OnconIMMessage.parseExtMsg(message.textContent);
            if ("0".equals(map.get("liveState"))) {
                return -4;
            }
        }
        if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == message.contentType.ordinal()) {
            Map<?, ?> map = OnconIMMessage.parseExtMsg(message.textContent);
            if ("1".equals(map.get("subtype"))) {
                return -5;
            }
        }
        if (LinkChecker.isLinkMessage(message.textContent)) {
            return -6;
        }
        // Ordinals are never negative, so they cannot collide with the special codes above.
        return message.contentType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return SIXmppMessage.ContentType.values().length + 5;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The view type is worked out before the null check, so a null message still passes
        // through getItemViewType and the incoming view, or an empty one if none, is returned.
        SIXmppMessage message = messages.get(position);
        int contentType = getItemViewType(position);
        if (message == null) {
            return view != null ? view : new View(parent.getContext());
        }
        BaseHolder baseHolder;
        View convertView;
        // A new row is built only when no view is passed in. The chain maps the code to a layout
        // and holder, and any code without its own branch falls through to the last one.
        if (view == null) {
            if (SIXmppMessage.ContentType.TYPE_TEXT.ordinal() == contentType) {
                TextHolder textHolder = new TextHolder();
                baseHolder = textHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_txt, null);
                helper.initHolder(textHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == contentType) {
                AudioHolder audioHolder = new AudioHolder();
                baseHolder = audioHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_audio, null);
                helper.initHolder(audioHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == contentType) {
                VideoHolder videoHolder = new VideoHolder();
                baseHolder = videoHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_video, null);
                helper.initHolder(videoHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == contentType) {
                MsgRecordHolder msgRecordHolder = new MsgRecordHolder();
                baseHolder = msgRecordHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_msgrecord, null);
                helper.initHolder(msgRecordHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == contentType) {
                ImageHolder imageHolder = new ImageHolder();
                baseHolder = imageHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_img, null);
                helper.initHolder(imageHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == contentType
                    || SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == contentType
                    || SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == contentType
                    || SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == contentType
                    || SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == contentType) {
                // Five HTML and web page content types share the posts layout and PostHolder.
                PostHolder postHolder = new PostHolder();
                baseHolder = postHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_posts, null);
                helper.initHolder(postHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == contentType) {
                FileHolder fileHolder = new FileHolder();
                baseHolder = fileHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_file, null);
                helper.initHolder(fileHolder, convertView);
            } else if (contentType == -3) {
                VideoConfHolder videoConfHolder = new VideoConfHolder();
                baseHolder = videoConfHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_video_conf, null);
                helper.initHolder(videoConfHolder, convertView);
            } else if (contentType == -6) {
                OtherConfHolder otherConfHolder = new OtherConfHolder();
                baseHolder = otherConfHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_video_conf, null);
                helper.initHolder(otherConfHolder, convertView);
            } else if (contentType == SIXmppMessage.ContentType.TYPE_CONF_65.ordinal()) {
                ConfHolder gZHHolder = new ConfHolder();
                baseHolder = gZHHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_video_conf, null);
                helper.initHolder(gZHHolder, convertView);
            } else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == contentType) {
                GifHolder gifHolder = new GifHolder();
                baseHolder = gifHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_video_gifimg, null);
                helper.initHolder(gifHolder, convertView);
            } else {
                TxtWzHolder txtWzHolder = new TxtWzHolder();
                baseHolder = txtWzHolder;
                convertView = inflater.inflate(R.layout.im_message_record_item_txt_wz, null);
                helper.initHolder(txtWzHolder, convertView);
            }
        } else {
            // The tag is cast to BaseHolder here and then below to the subclass picked by this
            // row's code, so a passed-in view must have been built for the same code.
            baseHolder = (BaseHolder) view.getTag();
            convertView = view;
        }
        // The first row has no predecessor, so bindHeader always shows its avatar.
        if (position == 0) {
            bindHeader(baseHolder, message, null, position);
        } else {
            bindHeader(baseHolder, message, messages.get(position - 1), position);
        }
        // This chain repeats the creation chain's mapping from code to holder. The two chains must
        // stay in step, or the casts throw ClassCastException.
        if (SIXmppMessage.ContentType.TYPE_TEXT.ordinal() == contentType) {
            TextHolder textHolder = (TextHolder) baseHolder;
            // The listener is set on every bind, not only at creation.
            textHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, textHolder);
        } else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == contentType) {
            AudioHolder audioHolder = (AudioHolder) baseHolder;
            audioHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, audioHolder);
        } else if (contentType == -3) {
            VideoConfHolder videoConfHolder = (VideoConfHolder) baseHolder;
        } else if (contentType == -6) {
            OtherConfHolder otherConfHolder = (OtherConfHolder) baseHolder;
        } else if (contentType == SIXmppMessage.ContentType.TYPE_CONF_65.ordinal()) {
            ConfHolder gzhHolder = (ConfHolder) baseHolder;

        } else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == contentType) {
            VideoHolder videoHolder = (VideoHolder) baseHolder;
            videoHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, videoHolder);
        } else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == contentType) {
            MsgRecordHolder msgRecordHolder = (MsgRecordHolder) baseHolder;
            msgRecordHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, msgRecordHolder);
        } else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == contentType) {
            ImageHolder imageHolder = (ImageHolder) baseHolder;
            imageHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, imageHolder);
        } else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == contentType
                || SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == contentType
                || SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == contentType
                || SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == contentType
                || SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == contentType) {
            PostHolder postHolder = (PostHolder) baseHolder;
            postHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, postHolder);
        } else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == contentType) {
            FileHolder fileHolder = (FileHolder) baseHolder;
            fileHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, fileHolder);
        } else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == contentType) {
            GifHolder gifHolder = (GifHolder) baseHolder;
            gifHolder.container.setOnClickListener(clickListener);
            helper.bindMessage(message, gifHolder);
        } else {
            TxtWzHolder txtWzHolder = (TxtWzHolder) baseHolder;
        }
        return convertView;
    }

    /**
     * Tags the container with the row position under R.id.tag_position, then sets the sender name
     * and formatted time. The avatar shows only when the sender differs from the previous row's.
     * For senders A, A, B the avatars are visible, invisible, visible. INVISIBLE keeps the
     * avatar's space in the layout.
     */
    public final void bindHeader(BaseHolder holder, SIXmppMessage message, SIXmppMessage previous, int position) {
        holder.container.setTag(R.id.tag_position, Integer.valueOf(position));
        holder.nameView.setText(manager.getDisplayName(message.from));
        holder.timeView.setText(ClientInfo.formatTime(message.time));
        if (previous == null) {
            holder.headImage.setVisibility(View.VISIBLE);
            holder.headImage.setMobile(message.from);
        } else if (TextUtils.equals(message.from, previous.from)) {
            holder.headImage.setVisibility(View.INVISIBLE);
        } else {
            holder.headImage.setVisibility(View.VISIBLE);
            holder.headImage.setMobile(message.from);
        }
    }

    /**
     * Views common to every row layout, filled by bindHeader. Subclasses add the views for each
     * content type.
     */
    public static class BaseHolder {
        public LinearLayout container;
        public HeadImageView headImage;
        public TextView timeView;
        public TextView nameView;
    }

    public static class TextHolder extends BaseHolder {
        public MsgTextView textView;
    }

    /**
     * Holders with no fields of their own still give each row kind a distinct class for the casts
     * in getView.
     */
    public static class AudioHolder extends BaseHolder {

    }

    public static class ImageHolder extends BaseHolder {
        public MsgImageView imageView;
    }

    public static class PostHolder extends BaseHolder {
        public MsgHtmlTextView htmlView;
    }

    public static class TxtWzHolder extends BaseHolder {

    }

    public static class GifHolder extends BaseHolder {
        public GifStaticImageView gifView;
    }

    public static class FileHolder extends BaseHolder {
        public TextView titleView;
        public TextView sizeView;
        public ImageView imageView;
    }

    public static class ConfHolder extends BaseHolder {

    }

    public static class OtherConfHolder extends BaseHolder {

    }

    public static class VideoConfHolder extends BaseHolder {

    }

    public static class VideoHolder extends BaseHolder {
        public MsgVideoView videoView;
        public TextView durationView;
    }

    public static class MsgRecordHolder extends BaseHolder {
        public TextView recordTitleView;
        public TextView recordTimeView;
        public TextView recordContentView;
    }
}
