package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

/**
 * 音乐消息：“[音乐] 歌名”，歌名取自扩展字段 songname；正经 MusicService 播放的那条另注“播放中”。
 */
public class MsgMusicView extends MsgTextView {

    /** 正在播放（或缓冲）的音乐消息的 id，没有时为 null */
    public static String playingId;

    public MsgMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int label() {
        return R.string.msg_label_music;
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        // Reads songname instead of the title field that the base class uses.
        String text = "[" + getContext().getString(label()) + "] "
                + OnconIMMessage.parseExtMsg(message.textContent).get("songname");
        // playingId is static and shared by every music bubble, so rows must be rebound after it
        // changes to move the marker.
        setText(message.id.equals(playingId) ? text + " " + getContext().getString(R.string.msg_music_playing) : text);
    }
}
