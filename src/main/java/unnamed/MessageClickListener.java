package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.app.im.ui.ImageShowActivity;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;

import java.util.List;

/**
 * 聊天消息的点击（行的位置在 tag_position 里）：语音播放/停止，图片用图片查看页打开，文件和视频
 * 用文件页打开，新闻、链接类消息用网页打开扩展字段里的 url，SIP 通话消息回拨对方。
 */
public class MessageClickListener implements View.OnClickListener {
    public Context context;
    public List<SIXmppMessage> messages;
    public MessageListAdapter2 adapter;
    public CallLauncher peerInfo;
    public String peerName;
    public String chatId;

    public MessageClickListener(Context context, List<SIXmppMessage> messages, MessageListAdapter2 adapter,
                                CallLauncher peerInfo, String peerName, String chatId) {
        this.context = context;
        this.messages = messages;
        this.adapter = adapter;
        this.peerInfo = peerInfo;
        this.peerName = peerName;
        this.chatId = chatId;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        if (!(tag instanceof Integer) || (Integer) tag >= messages.size()) {
            return;
        }
        SIXmppMessage message = messages.get((Integer) tag);
        if (v instanceof MiniIlbcPlayerView) {
            adapter.audioPlayer = (MiniIlbcPlayerView) v;
            if (adapter instanceof ChatMessageAdapter) {
                ((ChatMessageAdapter) adapter).playerView = adapter.audioPlayer;
            }
            ((MiniIlbcPlayerView) v).togglePlay();
            return;
        }
        if (EmojiHelper.SIP_TEXT.equals(message.textContent) || EmojiHelper.SIP_TEXT_ALT.equals(message.textContent)) {
            if (peerInfo != null) {
                peerInfo.startSipCall(peerName, chatId);
            }
            return;
        }
        Intent intent;
        switch (message.contentType) {
            case TYPE_IMAGE:
            case TYPE_SNAP_PIC:
            case TYPE_TALK_PIC:
                intent = new Intent(context, ImageShowActivity.class);
                intent.putExtra("fileid", message.imageFileId);
                intent.putExtra("filepath", message.imagePath);
                break;
            case TYPE_FILE:
            case TYPE_VIDEO:
                intent = new Intent(context, FileShowActivity.class);
                intent.putExtra("url", message.imageFileId);
                intent.putExtra("name", message.textContent);
                intent.putExtra("path", message.imagePath);
                break;
            case TYPE_LOC:
                String[] location = EmojiHelper.splitLocation(message.textContent);
                intent = new Intent(context, LocationQueryActivity.class);
                intent.putExtra("ADDRESS", location[0]);
                intent.putExtra("LONGITUDE", location[1]);
                intent.putExtra("LATITUDE", location[2]);
                break;
            case TYPE_NEWS:
            case TYPE_LINK_MSG:
            case TYPE_WEBPAGE:
            case TYPE_WEBPAGE2:
            case TYPE_IMAGE_TEXT:
            case TYPE_HTML_TEXT_2:
            case TYPE_HTML_TEXT_GENERAL:
                String url = OnconIMMessage.parseExtMsg(message.textContent).get("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent = new Intent(context, IMNewsDetailActivity.class);
                intent.putExtra("key_news_url", url);
                intent.putExtra("key_news_title", OnconIMMessage.parseExtMsg(message.textContent).get("title"));
                intent.putExtra("msgId", message.id);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
}
