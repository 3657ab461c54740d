package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.GesturePasswordStore;

@RunWith(RobolectricTestRunner.class)
public class GestureLockSetActivityTest {

    /**
     * The receiver keeps these as statics that outlive a test. They are reset so a screen-off in
     * one test can't make the next test's first screen ask for the pattern.
     */
    @After
    public void tearDown() {
        ScreenOrHomeReceiver.screenAction = 0;
        ScreenOrHomeReceiver.shouldLock = false;
        ScreenOrHomeReceiver.homeFlag = false;
    }

    /**
     * Dots are numbered from 1 and map to the grid's children from index 0. The done button ends
     * each drawing.
     */
    private static void draw(LockPatternActivity lock, int... dots) {
        for (int dot : dots) {
            lock.grid.getChildAt(dot - 1).performClick();
        }
        lock.findViewById(R.id.lock_pattern_done).performClick();
    }

    @Test
    public void leavingPatternSetupWithBackTurnsTheLockOffAgain() {
        // Each test uses its own account.
        AccountData.getInstance().setUsername("13800000008");
        GestureLockSetActivity settings = Robolectric.buildActivity(GestureLockSetActivity.class).setup().get();
        settings.lockToggle.performClick();
        Intent setup = shadowOf(settings).getNextStartedActivity();
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, setup).setup().get();
        // Backing out before any pattern is saved must leave the lock switched off.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertFalse(MyApplication.getInstance().preferences.isGestureLockEnabled());
    }

    @Test
    public void turningTheLockOnSetsAPatternThatThenGuardsTheApp() {
        AccountData.getInstance().setUsername("13800000007");
        GestureLockSetActivity settings = Robolectric.buildActivity(GestureLockSetActivity.class).setup().get();
        settings.lockToggle.performClick();
        assertTrue(MyApplication.getInstance().preferences.isGestureLockEnabled());
        Intent setup = shadowOf(settings).getNextStartedActivity();
        assertEquals(LockPatternActivity.class.getName(), setup.getComponent().getClassName());

        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, setup).setup().get();
        // The first two drawings differ in the last dot, which gives the mismatch toast. Two equal
        // drawings then save the pattern as its dot digits, "1235".
        draw(lock, 1, 2, 3, 5);
        draw(lock, 1, 2, 3, 6);
        assertEquals(lock.getString(R.string.lock_pattern_mismatch), ShadowToast.getTextOfLatestToast());
        draw(lock, 1, 2, 3, 5);
        draw(lock, 1, 2, 3, 5);
        assertTrue(lock.isFinishing());
        assertEquals("1235", new GesturePasswordStore(RuntimeEnvironment.getApplication()).getPassword());

        // The hand mode chosen stays when the settings screen is opened again.
        settings.findViewById(R.id.hand_lock_rl).performClick();
        // The reopened screen reads the mode from preferences. Idling lets its queued work run
        // before the icon is checked.
        GestureLockSetActivity reopened = Robolectric.buildActivity(GestureLockSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MyApplication.getInstance().preferences.getGestureLockMode());
        assertNotNull(reopened.handLockSelectIcon.getDrawable());
        assertEquals(View.VISIBLE, reopened.handLockSelectIcon.getVisibility());

        // After the screen went off, the next screen shown asks for the pattern.
        new ScreenOrHomeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
        // Any screen set up after the screen-off starts the pattern screen instead of showing
        // itself.
        ActivityController<UpdPasswordActivity> screen = Robolectric.buildActivity(UpdPasswordActivity.class).setup();
        Intent asked = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LockPatternActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<LockPatternActivity> unlock = Robolectric.buildActivity(LockPatternActivity.class, asked).setup();
        // A wrong pattern only shows a toast, and the pattern screen stays open.
        draw(unlock.get(), 1, 2, 3, 4);
        assertEquals(unlock.get().getString(R.string.lock_pattern_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.get().isFinishing());
        draw(unlock.get(), 1, 2, 3, 5);
        assertTrue(unlock.get().isFinishing());

        // Once unlocked, the screen below comes back without asking again.
        screen.pause();
        // Pausing the screen, tearing down the unlock screen, then resuming the screen must not
        // ask again.
        unlock.pause().stop().destroy();
        screen.resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
