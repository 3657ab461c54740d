package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.io.File;
import java.util.HashMap;

/**
 * 聊天记录列表的行：找出各行布局里的控件，并把消息内容填进去
 */
public class MessageHelper {

    public ContactNameResolver contactResolver;

    /**
     * Finds the row's views into the holder and keeps the holder in the row's tag.
     */
    public void initHolder(MessageListAdapter.BaseHolder holder, View row) {
        // Header views common to every holder type.
        holder.container = row.findViewById(R.id.container);
        holder.headImage = row.findViewById(R.id.headImage);
        holder.timeView = row.findViewById(R.id.timeView);
        holder.nameView = row.findViewById(R.id.nameView);
        // Only the first matching branch runs. A holder type placed after a type it extends would
        // never be reached.
        if (holder instanceof MessageListAdapter.TextHolder) {
            ((MessageListAdapter.TextHolder) holder).textView = row.findViewById(R.id.textView);
        } else if (holder instanceof MessageListAdapter.PostHolder) {
            ((MessageListAdapter.PostHolder) holder).htmlView = row.findViewById(R.id.htmlView);
        } else if (holder instanceof MessageListAdapter.VideoHolder) {
            MessageListAdapter.VideoHolder h = (MessageListAdapter.VideoHolder) holder;
            h.videoView = row.findViewById(R.id.videoView);
            h.durationView = row.findViewById(R.id.durationView);
        } else if (holder instanceof MessageListAdapter.ImageHolder) {
            ((MessageListAdapter.ImageHolder) holder).imageView = row.findViewById(R.id.imageView);
        } else if (holder instanceof MessageListAdapter.GifHolder) {
            ((MessageListAdapter.GifHolder) holder).gifView = row.findViewById(R.id.gifView);
        } else if (holder instanceof MessageListAdapter.FileHolder) {
            MessageListAdapter.FileHolder h = (MessageListAdapter.FileHolder) holder;
            h.titleView = row.findViewById(R.id.titleView);
            h.sizeView = row.findViewById(R.id.sizeView);
            h.imageView = row.findViewById(R.id.imageView);
        } else if (holder instanceof MessageListAdapter.MsgRecordHolder) {
            MessageListAdapter.MsgRecordHolder h = (MessageListAdapter.MsgRecordHolder) holder;
            h.recordTitleView = row.findViewById(R.id.recordTitleView);
            h.recordTimeView = row.findViewById(R.id.recordTimeView);
            h.recordContentView = row.findViewById(R.id.recordContentView);
        }
        // The holder is kept in the tag so a recycled row skips the findViewById calls.
        row.setTag(holder);
    }

    /**
     * Fills the row's content; the header (name, time, head image) is bound by the adapter.
     */
    public void bindMessage(SIXmppMessage message, MessageListAdapter.BaseHolder holder) {
        // Parsed once for every holder type, even those that do not read it.
        HashMap<String, String> ext = OnconIMMessage.parseExtMsg(message.textContent);
        if (holder instanceof MessageListAdapter.TextHolder) {
            ((MessageListAdapter.TextHolder) holder).textView.setMessage(message);
        } else if (holder instanceof MessageListAdapter.PostHolder) {
            ((MessageListAdapter.PostHolder) holder).htmlView.setMessage(message);
        } else if (holder instanceof MessageListAdapter.VideoHolder) {
            MessageListAdapter.VideoHolder h = (MessageListAdapter.VideoHolder) holder;
            h.videoView.setMessage(message);
            // E.g. duration "12" shows as 12". Without a duration the text is cleared, so a
            // recycled row loses its old value.
            h.durationView.setText(ext.containsKey("duration") ? ext.get("duration") + "\"" : "");
        } else if (holder instanceof MessageListAdapter.ImageHolder) {
            ((MessageListAdapter.ImageHolder) holder).imageView.setMessage(message);
        } else if (holder instanceof MessageListAdapter.GifHolder) {
            ((MessageListAdapter.GifHolder) holder).gifView.setMessage(message);
        } else if (holder instanceof MessageListAdapter.FileHolder) {
            MessageListAdapter.FileHolder h = (MessageListAdapter.FileHolder) holder;
            String name = ext.get("name");
            // Without a name the local file name is used, e.g. /sdcard/a/report.pdf gives
            // report.pdf. With both missing the title is null.
            if (name == null && message.imagePath != null) {
                name = new File(message.imagePath).getName();
            }
            h.titleView.setText(name);
            // A missing size clears the old text.
            h.sizeView.setText(ext.containsKey("size") ? ext.get("size") : "");
            h.imageView.setImageResource(android.R.drawable.ic_menu_save);
        } else if (holder instanceof MessageListAdapter.MsgRecordHolder) {
            MessageListAdapter.MsgRecordHolder h = (MessageListAdapter.MsgRecordHolder) holder;
            h.recordTitleView.setText(ext.get("title"));
            h.recordTimeView.setText(ext.get("time"));
            // Without a content field the raw message text is shown.
            h.recordContentView.setText(ext.containsKey("content") ? ext.get("content") : message.textContent);
        }
    }
}
