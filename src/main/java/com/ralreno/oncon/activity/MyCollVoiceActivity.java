package com.ralreno.oncon.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 收藏的语音：extras "from"、"groupname"、"colltime"，点击播放 "audiopath"。
 */
public class MyCollVoiceActivity extends BaseActivity {

    /**
     * Holds only the player from the latest tap; it is null when nothing is playing or after
     * release().
     */
    public MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coll_voice);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.more_collections));
        ((TextView) findViewById(R.id.my_coll_source)).setText(MyCollTextActivity.source(getIntent().getExtras()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.my_coll_voice_play) {
            // The previous player is released first, so repeated taps restart playback and never
            // leave two players holding the audio.
            release();
            try {
                player = new MediaPlayer();
                player.setDataSource(getIntent().getStringExtra("audiopath"));
                player.prepare();
                player.start();
            } catch (Exception e) {
                toastToMessage(R.string.fail);
            }
        }
    }

    /**
     * Does nothing when there is no player, so it can run on every tap and again in onDestroy.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
