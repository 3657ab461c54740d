/*
 * Turns the gesture lock on and off and chooses between hand lock and automatic lock. Stored
 * preferences hold the state: the toggle writes the enabled flag, the two rows write mode 1 or 0,
 * and getLockMode folds both into one value that is -1 when the lock is off. LockModeHandler
 * messages both store the mode and update the two check icons, so each refresh also rewrites the
 * preference. Enabling the lock with no saved pattern opens LockPatternActivity.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;

import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.GesturePasswordStore;

public class GestureLockSetActivity extends BaseActivity {
	public ToggleButton lockToggle;
	public LinearLayout lockOptionsLayout;
	public ImageView handLockSelectIcon,autoLockSelectIcon;
	public TitleView titleView;

	// message codes; the stored lock mode is 1 for hand lock and 0 for automatic lock
	private static final int LOCK_MODE_HAND = 1;
	private static final int LOCK_MODE_AUTO = 2;

	/**
	 * Created at construction on the main thread, so its messages run on the main looper after the
	 * current lifecycle call returns.
	 */
	public LockModeHandler lockModeHandler = new LockModeHandler(this);
	
	public void initContentView() {
		setContentView(R.layout.activity_gesture_lock);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();

		} else if (id == R.id.common_title_TV_right) {
			// Either branch ends with the finish below, so the screen closes even when the
			// configured main class cannot be loaded and nothing is started.
			if(!AppConfig.hasCustomMainActivity){	
				startActivity(AppSessionManager.createMainIntent((Context) this));
				finish();
			}else{
	            String mainActivityClassName = AppSessionManager.getMainActivityClassName();
	            try {
	                Intent intent = new Intent(this, Class.forName(mainActivityClassName));
	                startActivity(intent);
	                finish();
	            } catch (ClassNotFoundException e) {
	                e.printStackTrace();
	            } 
			}
			finish();
		} else if (id == R.id.hand_lock_rl) {
			MyApplication.getApplicationInstance().preferences.setGestureLockMode(GestureLockSetActivity.LOCK_MODE_HAND);
			handLockSelectIcon.setVisibility(View.VISIBLE);
			autoLockSelectIcon.setVisibility(View.INVISIBLE);

        } else if(id == R.id.automatic_lock_rl){
        	// Automatic lock is stored as 0, not as LOCK_MODE_AUTO, which is only a message code.
        	MyApplication.getApplicationInstance().preferences.setGestureLockMode(0);
        	handLockSelectIcon.setVisibility(View.INVISIBLE);
			autoLockSelectIcon.setVisibility(View.VISIBLE);
		} else if (id == R.id.modify_gestruelock_rl) {
			Intent intent = new Intent(GestureLockSetActivity.this,
					LockPatternActivity.class);
			// "isChange" tells the pattern screen whether a non-empty pattern is already saved.
			intent.putExtra("isChange", !TextUtils
					.isEmpty(new GesturePasswordStore(
							getApplicationContext()).getGesturePassword()));
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		setupViews();
		setValue();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshLockState();
	}

	public void setupViews() {
		lockToggle = (ToggleButton) findViewById(R.id.gestruelock_openclose);
		lockToggle.setOnCheckedChangeListener(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(ToggleButton buttonView, boolean isChecked) {
				MyApplication.getApplicationInstance().preferences.setGestureLockEnabled(isChecked);
				// The flag is read back rather than taken from isChecked. The options show only
				// when the stored flag is on, and with no saved pattern the receiver's static
				// shouldLock is cleared before the pattern screen opens.
				if (MyApplication.getApplicationInstance().preferences.isGestureLockEnabled())
				{
					lockOptionsLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(new GesturePasswordStore(GestureLockSetActivity.this).getGesturePassword())) {
						ScreenOrHomeReceiver.shouldLock = false;
						startActivity(new Intent(GestureLockSetActivity.this, LockPatternActivity.class));
					}
				}
				else
					lockOptionsLayout.setVisibility(View.GONE);
			}

		});

		lockOptionsLayout = (LinearLayout) findViewById(R.id.gestruelock_ll);
		handLockSelectIcon = (ImageView) findViewById(R.id.hand_lock_select_iv);
		ImageView handLockExplainIcon = (ImageView) findViewById(R.id.hand_lock_explain_iv);
		autoLockSelectIcon = (ImageView) findViewById(R.id.automatic_lock_select_iv);
		ImageView autiLockExplainIcon = (ImageView) findViewById(R.id.automatic_lock_explain_iv);
		
		RelativeLayout modifyGesturelock = (RelativeLayout) findViewById(R.id.modify_gestruelock_rl);
		titleView = (TitleView) findViewById(R.id.gesture_title);
	}

	public final void refreshLockState() {
		int lockMode = getLockMode();
		// Example: a disabled lock gives -1 and a cleared toggle. When enabled, mode 0 posts
		// LOCK_MODE_AUTO and mode 1 posts LOCK_MODE_HAND; any other stored value posts nothing and
		// leaves the icons as they are.
		if (lockMode == -1) {
			lockOptionsLayout.setVisibility(View.GONE);
			lockToggle.setChecked(false);
		} else {
			lockOptionsLayout.setVisibility(View.VISIBLE);
			lockToggle.setChecked(true);

			if (lockMode == 0) {
				lockModeHandler.sendEmptyMessage(LOCK_MODE_AUTO);
			} else if (lockMode == LOCK_MODE_HAND) {
				lockModeHandler.sendEmptyMessage(LOCK_MODE_HAND);
			}
		}
	}

	public final void setValue() {
		// Posting this message also rewrites the stored mode on every create, keeping hand mode and
		// otherwise writing automatic mode (0).
		// onResume's refreshLockState then runs, but its own message is queued after this one.
		int storedMode = MyApplication.getApplicationInstance().preferences.getGestureLockMode();
		lockModeHandler.sendEmptyMessage(storedMode == LOCK_MODE_HAND ? LOCK_MODE_HAND : LOCK_MODE_AUTO);
		if (getIntent() != null) {
			// A true "first" extra shows the right title item, which leads on to the main screen,
			// and hides the left image; without the extra the right item is hidden and the left
			// image shown.
			boolean isFirstSet = getIntent().getBooleanExtra("first", false);
			titleView.setRightValueVisible(isFirstSet);
			titleView.setLeftImgVisible(!isFirstSet);
		} else {
			titleView.setRightValueVisible(false);
		}
	}

	/**
	 * Returns -1 whenever the lock is off, whatever mode is stored; otherwise it returns the
	 * stored mode, which this screen writes as 1 for hand and 0 for automatic.
	 */
	public static int getLockMode() {
		int mode = -1;
		if (MyApplication.getApplicationInstance().preferences.isGestureLockEnabled())
			mode = MyApplication.getApplicationInstance().preferences.getGestureLockMode();
		return mode;
	}

	/**
	 * An inner class, so besides the weak reference it reaches the icons directly through the
	 * enclosing activity; each message rewrites the stored mode before changing the icons.
	 */
	public class LockModeHandler extends Handler {

		public WeakReference<GestureLockSetActivity> activityRef;

		public LockModeHandler(GestureLockSetActivity a) {
			activityRef = new WeakReference<GestureLockSetActivity>(a);
		}

		
		public void handleMessage(Message msg) {
			GestureLockSetActivity activity = activityRef.get();
			
			switch (msg.what) {
				case LOCK_MODE_HAND:
					MyApplication.getApplicationInstance().preferences.setGestureLockMode(LOCK_MODE_HAND);
					handLockSelectIcon.setVisibility(View.VISIBLE);
					autoLockSelectIcon.setVisibility(View.INVISIBLE);
					break;
				case LOCK_MODE_AUTO:
					MyApplication.getApplicationInstance().preferences.setGestureLockMode(0);
					handLockSelectIcon.setVisibility(View.INVISIBLE);
					autoLockSelectIcon.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
		
	}

}
