package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class LanguageChangeActivityTest {

    @Test
    public void pickedLanguageIsSavedAndTheAppRestarts_sameLanguageOnlySaysSo() throws Exception {
        LanguageChangeActivity activity = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        // Index 0 is the language in use when the screen opens. That is why confirming straight
        // away only shows the "not changed" toast.
        assertEquals(0, activity.selectedIndex);

        // Confirming the language already in use changes nothing.
        activity.onClick(activity.findViewById(R.id.common_title_TV_right));
        assertEquals(activity.getString(R.string.language_not_change), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Row 1 is the language that gets saved as "zh_CN" once confirmed.
        activity.languageList.performItemClick(null, 1, 1);
        activity.onClick(activity.findViewById(R.id.common_title_TV_right));
        // Confirming a new language finishes this screen and starts the main screen. The test
        // picks up that start below.
        assertTrue(LocalApiServer.await(activity::isFinishing));
        assertEquals("zh_CN", MyApplication.getApplicationInstance().preferences.getLanguage());
        Intent main = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(main);

        // The restarted main screen and the settings screen show their texts in Chinese.
        Activity restarted = Robolectric.buildActivity(FragmentMainActivity.class, main).setup().get();
        assertTrue(texts(restarted.getWindow().getDecorView()).contains("会议"));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(texts(settings.getWindow().getDecorView()).contains("隐私政策"));
    }

    /**
     * Returns the text of every TextView under the view, one per line, in child order. A view that
     * is neither a TextView nor a ViewGroup gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition guards the casts. For a non-group the loop
        // never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
