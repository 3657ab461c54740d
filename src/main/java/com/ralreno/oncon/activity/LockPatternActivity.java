package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.widget.TitleView;

import unnamed.GesturePasswordStore;

/**
 * 手势锁：九个点按顺序点选组成图案。
 * With a stored pattern it first asks for it (unlock; extra "isChange" then lets a new one be set),
 * without one it sets a new pattern, entered twice.
 */
public class LockPatternActivity extends BaseActivity {

    public GesturePasswordStore store;
    public GridLayout grid;
    public TextView hintView;
    public StringBuilder pattern = new StringBuilder();
    /** The first entry of a new pattern, waiting for its confirmation. */
    public String firstPattern;
    public boolean verifying, changing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the value is already in place while the base class
        // creates itself.
        isNeeded = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.gesture_lock_title));
        store = new GesturePasswordStore(this);
        changing = getIntent().getBooleanExtra("isChange", false);
        // Any stored pattern means the screen first verifies it, even when changing.
        verifying = !TextUtils.isEmpty(store.getPassword());
        hintView = (TextView) findViewById(R.id.lock_pattern_hint);
        grid = (GridLayout) findViewById(R.id.lock_pattern_grid);
        // Each dot is 72dp in pixels, e.g. 144 px at density 2.0.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 9; i++) {
            TextView dot = new TextView(this);
            // The tag 1 to 9 marks the view as a dot in onClick and is the digit it adds to the
            // pattern.
            dot.setTag(Integer.valueOf(i + 1));
            dot.setText(String.valueOf(i + 1));
            dot.setGravity(Gravity.CENTER);
            dot.setOnClickListener(this);
            grid.addView(dot, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
        reset();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (v.getTag() instanceof Integer) {
            String digit = v.getTag().toString();
            // Each dot counts once, so a pattern is a string of distinct digits, at most nine
            // long.
            if (pattern.indexOf(digit) < 0) {
                pattern.append(digit);
                v.setBackgroundColor(0xFF2F7FE0);
            }
        } else if (id == R.id.lock_pattern_clear) {
            reset();
        } else if (id == R.id.lock_pattern_done) {
            submit();
        } else if (id == R.id.common_title_TV_left) {
            onBackPressed();
        }
    }

    public void submit() {
        String entered = pattern.toString();
        // Fewer than four dots is refused at every stage and leaves the state unchanged.
        if (entered.length() < 4) {
            toastToMessage(R.string.lock_pattern_short);
        } else if (verifying) {
            if (!entered.equals(store.getPassword())) {
                toastToMessage(R.string.lock_pattern_wrong);
            } else if (changing) {
                // Verified while changing, so the next entries set a new pattern, entered twice.
                verifying = false;
            } else {
                unlocked();
                finish();
            }
        } else if (firstPattern == null) {
            firstPattern = entered;
        } else if (entered.equals(firstPattern)) {
            // Written straight into the store's preferences under a per-user key.
            store.prefs.edit().putString("password_" + AccountData.getInstance().getUsername(), entered).apply();
            unlocked();
            toastToMessage(R.string.lock_pattern_saved);
            finish();
        } else {
            // A mismatch starts the new pattern over from its first entry.
            firstPattern = null;
            toastToMessage(R.string.lock_pattern_mismatch);
        }
        // Every outcome clears the dots and refreshes the hint for the next step.
        reset();
    }

    /**
     * The app counts as in use again, so the screens shown next do not ask until the screen goes
     * off or the home-key timeout passes (see AppSessionManager.checkGestureLock).
     */
    public void unlocked() {
        MyApplication.getInstance().startTime = System.currentTimeMillis();
        ScreenOrHomeReceiver.screenAction = ScreenOrHomeReceiver.homeAction;
        ScreenOrHomeReceiver.homeFlag = false;
    }

    /** Clears the dots and shows what is asked next. */
    public void reset() {
        pattern.setLength(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setBackgroundColor(0xFFDDDDDD);
        }
        hintView.setText(verifying ? R.string.lock_pattern_verify
                : firstPattern == null ? R.string.lock_pattern_draw : R.string.lock_pattern_confirm);
    }

    /**
     * An unlock cannot be skipped: back only sends the app to the background. Leaving the first
     * setup with no pattern stored turns the lock off again.
     */
    @Override
    public void onBackPressed() {
        if (verifying && !changing) {
            moveTaskToBack(true);
        } else {
            if (TextUtils.isEmpty(store.getPassword())) {
                MyApplication.getInstance().preferences.setGestureLockEnabled(false);
            }
            super.onBackPressed();
        }
    }
}
