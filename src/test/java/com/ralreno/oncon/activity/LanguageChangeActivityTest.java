package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        assertEquals(0, activity.selectedIndex);

        // Confirming the language already in use changes nothing.
        activity.onClick(activity.findViewById(R.id.common_title_TV_right));
        assertEquals(activity.getString(R.string.language_not_change), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.languageList.performItemClick(null, 2, 2);
        activity.onClick(activity.findViewById(R.id.common_title_TV_right));
        assertTrue(LocalApiServer.await(activity::isFinishing));
        assertEquals("en_US", MyApplication.getApplicationInstance().preferences.getLanguage());
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
