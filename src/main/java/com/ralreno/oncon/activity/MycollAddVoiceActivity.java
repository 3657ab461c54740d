package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;
import com.ralreno.oncon.widget.TitleView;

/**
 * 收藏一段录音：录音同 SpeakImageActivity，确定后存入收藏库并回到收藏列表。
 */
public class MycollAddVoiceActivity extends SpeakImageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoll_add_voice);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.more_collections));
        // setContentView above replaced the layout shown by the superclass, so stateView has to be
        // looked up again in this layout.
        stateView = (TextView) findViewById(R.id.speak_image_state);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            MyCollAddTextActivity.backToCollections(this);
        } else if (id == R.id.speak_image_send) {
            // Recording is stopped before audioPath is read; a null path means there is nothing to
            // save.
            stopRecording();
            if (audioPath == null) {
                toastToMessage(R.string.speak_image_no_voice);
                return;
            }
            SIXmppMessage message = MyCollAddTextActivity.newCollMessage(SIXmppMessage.ContentType.TYPE_AUDIO);
            message.audioPath = audioPath;
            new MyCollHelper(AccountData.getInstance().getUsername()).insertMessage("", false, message);
            toastToMessage(R.string.coll_success);
            MyCollAddTextActivity.backToCollections(this);
        } else {
            // Only clicks other than back and send reach the superclass handler.
            super.onClick(v);
        }
    }
}
