package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class DisturbOpenOrCloseSetActivityTest {

    @Test
    public void quietModeSwitchShowsTheHoursAndPickedTimesAreSavedAsHhMm() {
        SettingsStore prefs = MyApplication.getApplicationInstance().preferences;
        DisturbOpenOrCloseSetActivity activity = Robolectric.buildActivity(DisturbOpenOrCloseSetActivity.class).setup().get();
        assertEquals(View.GONE, activity.timeSettingLayout.getVisibility());
        assertEquals("22:00", ((TextView) activity.findViewById(R.id.start_time_tv)).getText().toString());

        activity.disturbToggle.performClick();
        assertTrue(prefs.isDisturbModeOn());
        assertEquals(View.VISIBLE, activity.timeSettingLayout.getVisibility());

        // The picker gives "H:m"; the screen stores and shows it as "HH:mm".
        activity.onClick(activity.findViewById(R.id.start_time_rl));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", prefs.getDisturbStartTime());
        assertEquals("07:05", activity.startTimeView.getText().toString());

        DisturbOpenOrCloseSetActivity again = Robolectric.buildActivity(DisturbOpenOrCloseSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.timeSettingLayout.getVisibility());
        assertEquals("07:05", again.startTimeView.getText().toString());
        assertEquals("08:00", again.endTimeView.getText().toString());
    }
}
