package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CallStatusInfo2;
import unnamed.Conference;

@RunWith(RobolectricTestRunner.class)
public class VideoPannel2Test {

    @Test
    public void localUserInSpeechModeShowsPreviewUnlessPaused() {
        Application app = RuntimeEnvironment.getApplication();
        // The bound phone number matches this member's mobile, so setConf treats the member as the
        // local user.
        AccountData.getInstance().setBindphonenumber("13900000009");
        CallStatusInfo2 me = new CallStatusInfo2();
        me.mobile = "13900000009";
        me.callStatus = "2";
        Conference conf = new Conference();
        conf.members.add(me);
        VideoPannel2 pannel = new VideoPannel2(app);
        pannel.controlPannel = new ConfControlPannel(app);
        pannel.controlPannel.cameraOn = true;

        // With the camera on and video not paused, the local preview shows, so the placeholder
        // background is hidden.
        pannel.setConf(conf);
        assertEquals(View.GONE, pannel.videoView.placeholder.background.getVisibility());

        // Pausing the video makes the same conference show the speaking state text in place of the
        // preview.
        pannel.controlPannel.videoPaused = true;
        pannel.setConf(conf);
        assertEquals(app.getString(R.string.app_conf_speaking), pannel.videoView.stateView.getText().toString());
    }
}
