package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.app.im.ui.ImageShowActivity;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.music.MusicService;
import com.ralreno.oncon.widget.MsgMusicView;

import java.util.List;

/**
 * 聊天消息的点击（行的位置在 tag_position 里）：语音播放/停止，图片在本会话的图片间翻页查看（阅后即焚
 * 和语音图片只看这一张），音乐经 MusicService 播放/停止，文件和视频用文件页打开，新闻、链接类消息用
 * 网页打开扩展字段里的 url，SIP 通话消息回拨对方。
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
        // The row position comes from the tag. A missing tag, or one past the end after the list
        // shrank, ignores the click.
        Object tag = v.getTag(R.id.tag_position);
        if (!(tag instanceof Integer) || (Integer) tag >= messages.size()) {
            return;
        }
        SIXmppMessage message = messages.get((Integer) tag);
        if (v instanceof MiniIlbcPlayerView) {
            // The adapter is given the active player before toggling, so it can track which row is
            // playing.
            adapter.audioPlayer = (MiniIlbcPlayerView) v;
            if (adapter instanceof ChatMessageAdapter) {
                ((ChatMessageAdapter) adapter).playerView = adapter.audioPlayer;
            }
            ((MiniIlbcPlayerView) v).togglePlay();
            return;
        }
        // Checked before the type switch, so these texts always call back, whatever their content
        // type. Without peerInfo the click does nothing.
        if (EmojiHelper.SIP_TEXT.equals(message.textContent) || EmojiHelper.SIP_TEXT_ALT.equals(message.textContent)) {
            if (peerInfo != null) {
                peerInfo.startSipCall(peerName, chatId);
            }
            return;
        }
        Intent intent;
        switch (message.contentType) {
            case TYPE_IMAGE:
                // Opened by message id within this chat, so the viewer can page through the chat's
                // images.
                intent = new Intent(context, ImageBatchShowActivity.class);
                intent.putExtra("msgId", message.id);
                intent.putExtra("onconId", chatId);
                break;
            case TYPE_MUSIC:
                toggleMusic(message);
                return;
            case TYPE_SNAP_PIC:
            case TYPE_TALK_PIC:
                intent = new Intent(context, ImageShowActivity.class);
                intent.putExtra("fileid", message.imageFileId);
                intent.putExtra("filepath", message.imagePath);
                break;
            case TYPE_FILE:
            case TYPE_VIDEO:
                intent = new Intent(context, FileShowActivity.class);
                // The file id is passed as the "url" extra.
                intent.putExtra("url", message.imageFileId);
                intent.putExtra("name", message.textContent);
                intent.putExtra("path", message.imagePath);
                break;
            case TYPE_LOC:
                // Parts 0, 1 and 2 are address, longitude and latitude. The text must split into
                // at least three parts.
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
                // Without a url in the extension fields nothing opens.
                String url = OnconIMMessage.parseExtMsg(message.textContent).get("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent = new Intent(context, IMNewsDetailActivity.class);
                intent.putExtra("key_news_url", url);
                intent.putExtra("key_news_title", OnconIMMessage.parseExtMsg(message.textContent).get("title"));
                intent.putExtra("msgId", message.id);
                break;
            // Other content types ignore the click.
            default:
                return;
        }
        context.startActivity(intent);
    }

    /**
     * 没有在播放时播放这条音乐的网络地址（扩展字段 songpath），在播放或缓冲时停止；播放中的这条
     * 标为播放中，直到服务发出 stoped（停止、放完或出错）。
     */
    public void toggleMusic(final SIXmppMessage message) {
        // The application context is used so the binding and the receiver do not hold the
        // activity.
        final Context app = context.getApplicationContext();
        Intent service = new Intent(app, MusicService.class);
        // Started before binding, so the service keeps playing after the unbind below.
        app.startService(service);
        app.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binding only fetches the instance, so it is dropped at once.
                app.unbindService(this);
                MusicService music = ((MusicService.LocalBinder) binder).getService();
                // Any state other than STOPED, such as playing or buffering, means this click
                // stops playback.
                if (music.state != MusicService.PlaybackState.STOPED) {
                    music.stopPlayback();
                    return;
                }
                music.play(OnconIMMessage.parseExtMsg(message.textContent).get("songpath"));
                // The state is checked again because play may leave it STOPED. Only then is the
                // row marked as playing.
                if (music.state != MusicService.PlaybackState.STOPED) {
                    MsgMusicView.playingId = message.id;
                    adapter.notifyDataSetChanged();
                    // Unregisters only while playingId still names this message, so the later
                    // stoped repeats are ignored.
                    BroadcastReceiver stopped = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent intent) {
                            // 停止时服务会连发几次 stoped
                            if (message.id.equals(MsgMusicView.playingId)) {
                                MsgMusicView.playingId = null;
                                adapter.notifyDataSetChanged();
                                app.unregisterReceiver(this);
                            }
                        }
                    };
                    // RECEIVER_NOT_EXPORTED exists from API 33. It limits the receiver to
                    // broadcasts from this app.
                    if (Build.VERSION.SDK_INT >= 33) {
                        app.registerReceiver(stopped, new IntentFilter("stoped"), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        app.registerReceiver(stopped, new IntentFilter("stoped"));
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
