package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfActivityTest extends LocalBackend {

    @Test
    public void screenShareFromTheTransmitMenuAsksTheHostToCaptureTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConfEnterFragment tab = ConfEnterFragmentTest.openTab("13800000001");
        String confId = AccountData.getInstance().getConfId();
        tab.confInput.setText("800 001 000");
        tab.enterButton.performClick();
        assertTrue(await(() -> LocalBackend.backend.state.obj("confrooms").getAsJsonObject(confId)
                .getAsJsonObject("members").has("13800000001")));
        ConfActivity meeting = Robolectric.buildActivity(ConfActivity.class,
                new Intent().putExtra("ROOMID", confId)).setup().get();

        // more → video meeting, more → share screen (offered in a video meeting)
        meeting.findViewById(R.id.more).performClick();
        meeting.controller.transmitDialog.items.getChildAt(0).performClick();
        meeting.findViewById(R.id.more).performClick();
        meeting.controller.transmitDialog.items.getChildAt(1).performClick();
        ShadowActivity host = shadowOf(meeting);
        assertTrue(await(() -> meeting.controller.screenRecorder != null));
        ShadowActivity.IntentForResult capture = host.getNextStartedActivityForResult();
        while (capture != null && capture.requestCode != 101) {
            capture = host.getNextStartedActivityForResult();
        }
        assertNotNull(capture);
        assertTrue(meeting.controlPannel.sharing);

        // The host's capture dialog is turned down: the share ends with the app's message.
        host.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(await(() -> meeting.getString(R.string.screen_error_code_open).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(meeting.controlPannel.sharing);
    }

    @Test
    public void theCameraButtonTurnsTheFreeCameraOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConfEnterFragment tab = ConfEnterFragmentTest.openTab("13800000001");
        String confId = AccountData.getInstance().getConfId();
        tab.confInput.setText("800 001 000");
        tab.enterButton.performClick();
        assertTrue(await(() -> LocalBackend.backend.state.obj("confrooms").getAsJsonObject(confId)
                .getAsJsonObject("members").has("13800000001")));
        ConfActivity meeting = Robolectric.buildActivity(ConfActivity.class,
                new Intent().putExtra("ROOMID", confId)).setup().get();

        // more → video meeting; the camera is then turned off, if it is on, and on again
        meeting.findViewById(R.id.more).performClick();
        meeting.controller.transmitDialog.items.getChildAt(0).performClick();
        if (meeting.controlPannel.cameraOn) {
            meeting.findViewById(R.id.camera).performClick();
        }
        meeting.findViewById(R.id.camera).performClick();
        assertTrue(meeting.controlPannel.cameraOn);
    }
}
