/*
 * Lets the user switch the do-not-disturb mode on or off and set its start and end times, all kept
 * in the application preferences. setValue shows the stored state, then registers a toggle
 * listener that writes each change back, reports an analytics event when the mode turns on, and
 * shows the time rows only while it is on. Clicks on the start or end row open a QuietHours picker
 * seeded with the stored time, and the chosen time is formatted once, saved and shown.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.ToggleButton;

import unnamed.AnalyticsAgent;
import unnamed.EventConst;
import unnamed.QuietHours;
import unnamed.StringUtils3;

/**
 * 长期开启或者关闭设置页面
 * 
 */
public class DisturbOpenOrCloseSetActivity extends BaseActivity {

    public ToggleButton disturbToggle;
    /**
     * Visible only while do-not-disturb is on.
     */
    public LinearLayout timeSettingLayout;// 设置时间的布局
    public TextView startTimeView;
    public TextView endTimeView;

    public void initContentView() {
        setContentView(R.layout.activity_notdisturb_mode);
    }

    public void initViews() {
        disturbToggle = (ToggleButton) findViewById(R.id.disturb_openclose);
        timeSettingLayout = (LinearLayout) findViewById(R.id.setting_time_ll);
        startTimeView = (TextView) findViewById(R.id.start_time_tv);
        endTimeView = (TextView) findViewById(R.id.end_time_tv);

        // 设置默认值
        startTimeView.setText(MyApplication.getApplicationInstance()
                .preferences.getDisturbStartTime());
        endTimeView.setText(MyApplication.getApplicationInstance()
                .preferences.getDisturbEndTime());
    }

    /**
     * The checked state is set before the listener is attached, so showing the stored value
     * neither writes it back nor reports an event.
     */
    public final void setValue() {
        if (MyApplication.getApplicationInstance().preferences
                .isDisturbModeOn()) {
            timeSettingLayout.setVisibility(View.VISIBLE);
            disturbToggle.setChecked(true);
        } else {
            timeSettingLayout.setVisibility(View.GONE);
            disturbToggle.setChecked(false);
        }
        disturbToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton buttonView,
                    boolean isChecked) {
                MyApplication.getApplicationInstance().preferences
                        .setDisturbModeOn(isChecked);
                // The preference is read back instead of using isChecked, so the layout and the
                // event follow what was stored.
                if (MyApplication.getApplicationInstance().preferences
                        .isDisturbModeOn()) {
                    AnalyticsAgent.reportEventWithId(DisturbOpenOrCloseSetActivity.this,
                            EventConst.DISTURB_MODE_ON, null, null);
                    timeSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    timeSettingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(EventConst.DISTURB_SETTING_PAGE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title button just closes the page; nothing is pending, because each change is
        // written as soon as it is made.
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.start_time_rl) {

            // The picker opens at the stored start time; StringUtils3.formatTime turns the pick
            // into one value that is both saved and shown, so the label and the preference stay in
            // step.
            QuietHours startTime = new QuietHours(
                    DisturbOpenOrCloseSetActivity.this, MyApplication
                            .getApplicationInstance().preferences
                            .getDisturbStartTime());
            startTime
                    .pickTime(new QuietHours.TimeSelectListener() {
                        @Override
                            public void onTimeSelected(String time) {
                                MyApplication
                                        .getApplicationInstance()
                                        .preferences
                                        .setDisturbStartTime(
                                                StringUtils3.formatTime(time));
                                startTimeView.setText(StringUtils3
                                        .formatTime(time));

                            }
                        });
        } else if (v.getId() == R.id.end_time_rl) {

            // Same flow for the end time, seeded from and saved to the end-time preference.
            QuietHours endTime = new QuietHours(
                    DisturbOpenOrCloseSetActivity.this, MyApplication
                            .getApplicationInstance().preferences
                            .getDisturbEndTime());
            endTime.pickTime(new QuietHours.TimeSelectListener() {
                @Override
                    public void onTimeSelected(String time) {
                        MyApplication
                                .getApplicationInstance()
                                .preferences
                                .setDisturbEndTime(StringUtils3.formatTime(time));
                        endTimeView.setText(StringUtils3
                                .formatTime(time));
                    }
                });
        }
    }
}
