package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import unnamed.ChatNotifier;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class DisturbOpenOrCloseSetActivityTest {

    @Test
    public void quietModeSwitchShowsTheHoursAndPickedTimesAreSavedAsHhMm() {
        // The activity writes here, and the test reads the saved values back from the same store.
        SettingsStore prefs = MyApplication.getApplicationInstance().preferences;
        DisturbOpenOrCloseSetActivity activity = Robolectric.buildActivity(DisturbOpenOrCloseSetActivity.class).setup().get();
        // Quiet mode is off by default, so the hours are hidden, yet the start already shows its
        // default of 22:00.
        assertEquals(View.GONE, activity.timeSettingLayout.getVisibility());
        assertEquals("22:00", ((TextView) activity.findViewById(R.id.start_time_tv)).getText().toString());

        activity.disturbToggle.performClick();
        assertTrue(prefs.isDisturbModeOn());
        assertEquals(View.VISIBLE, activity.timeSettingLayout.getVisibility());

        // The picker gives "H:m"; the screen stores and shows it as "HH:mm".
        activity.onClick(activity.findViewById(R.id.start_time_rl));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Both hour and minute are single digits, so zero padding shows in each field of the
        // result.
        picker.updateTime(7, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", prefs.getDisturbStartTime());
        assertEquals("07:05", activity.startTimeView.getText().toString());

        // A fresh screen reads only the store. It must show the saved start and the untouched
        // default end of 08:00.
        DisturbOpenOrCloseSetActivity again = Robolectric.buildActivity(DisturbOpenOrCloseSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.timeSettingLayout.getVisibility());
        assertEquals("07:05", again.startTimeView.getText().toString());
        assertEquals("08:00", again.endTimeView.getText().toString());
    }

    /**
     * Opens the picker for the given row, sets the hour on the hour, and confirms.
     */
    private static void pick(DisturbOpenOrCloseSetActivity activity, int row, int hour) {
        activity.onClick(activity.findViewById(row));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Posts a notification for the message and returns the importance of the channel it was posted
     * on.
     */
    private static int importanceOfLatest(SIXmppMessage message) {
        ChatNotifier.getInstance().onNewMessage("13800000001", message, false);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the sender's hashCode as its id.
        Notification shown = shadowOf(manager).getNotification("13800000001".hashCode());
        return manager.getNotificationChannel(shown.getChannelId()).getImportance();
    }

    @Test
    public void newMessagesInsideTheQuietHoursMakeNoSound() {
        AccountData.getInstance().setUsername("13800000000");
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "13800000000");
        SIXmppMessage message = new SIXmppMessage();
        message.textContent = "hello";
        message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;

        DisturbOpenOrCloseSetActivity activity = Robolectric.buildActivity(DisturbOpenOrCloseSetActivity.class).setup().get();
        activity.disturbToggle.performClick();
        // The window runs from one hour before now to one hour after, wrapping at midnight. At
        // 00:xx, for example, start is (0 + 23) % 24 = 23 and end is 1, so the range crosses
        // midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        pick(activity, R.id.start_time_rl, (hour + 23) % 24);
        pick(activity, R.id.end_time_rl, (hour + 1) % 24);
        // Inside the quiet hours the message goes to a low-importance channel, which makes no
        // sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, importanceOfLatest(message));

        // With quiet mode off again, the same message gets default importance.
        activity.disturbToggle.performClick();
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importanceOfLatest(message));
        // Closes the store opened for this account, so the next test opens its own.
        IMDataDB.getInstance().close();
    }
}
