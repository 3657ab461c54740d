package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EduExperienceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.OnconApiClient;

/** The profile's education and work entries, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoActivityTest extends LocalBackend {

    /**
     * Both values are set, because the API client takes the entry owner from the bound phone
     * number.
     */
    private static SelfInfoActivity open(String mobile) {
        AccountData.getInstance().setUsername(mobile);
        AccountData.getInstance().setBindphonenumber(mobile);
        return Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
    }

    /** Fills the open form and confirms it. */
    private static void fill(String... texts) {
        // The texts fill name, detail, time and description in that order. Fewer texts leave the
        // later fields untouched. More than four throw ArrayIndexOutOfBoundsException.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        int[] fields = {R.id.experience_name, R.id.experience_detail, R.id.experience_time, R.id.experience_desc};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(texts[i]);
        }
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JsonObject entries(String mobile, String kind) {
        return LocalBackend.backend.state.obj("profiles").getAsJsonObject(mobile).getAsJsonObject(kind);
    }

    @Test
    public void anEducationEntryIsAddedToTheProfile() throws Exception {
        final SelfInfoActivity screen = open("13800000001");
        // Waiting for the company field means the profile load has finished before the entry is
        // added.
        assertTrue(LocalBackend.await(() -> "Example Trading Co.".equals(
                ((TextView) screen.findViewById(R.id.self_info_company)).getText().toString())));
        screen.findViewById(R.id.self_info_edu_add).performClick();
        fill("Riverside University", "Physics", "2010-2014", "Graduated");
        final LinearLayout list = (LinearLayout) screen.findViewById(R.id.self_info_edu_list);
        assertTrue(LocalBackend.await(() -> list.getChildCount() == 1));
        // The row joins name, detail and time with ", ". The description is checked only on the
        // server.
        assertEquals("Riverside University, Physics, 2010-2014", ((TextView) list.getChildAt(0)).getText().toString());
        // Entries are stored under ids the server generates, so the first and only one is taken.
        JsonObject entry = entries("13800000001", "edu").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("Physics", entry.get("emajor").getAsString());
        assertEquals("Graduated", entry.get("edesc").getAsString());
    }

    @Test
    public void aWorkEntryIsChangedThenDeleted() throws Exception {
        final SelfInfoActivity screen = open("13800000003");
        screen.findViewById(R.id.self_info_job_add).performClick();
        fill("Example Trading Co.", "Clerk", "2015", "");
        final LinearLayout list = (LinearLayout) screen.findViewById(R.id.self_info_job_list);
        assertTrue(LocalBackend.await(() -> list.getChildCount() == 1));

        // A click on a row edits it. The same form opens again and is filled anew.
        list.getChildAt(0).performClick();
        fill("Example Trading Co.", "Sales lead", "2015-", "");
        assertTrue(LocalBackend.await(() -> ((TextView) list.getChildAt(0)).getText().toString().contains("Sales lead")));
        // Editing replaces the entry rather than adding a second one.
        assertEquals(1, entries("13800000003", "jobs").size());

        // A long click asks before deleting. The positive button confirms.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LocalBackend.await(() -> list.getChildCount() == 0));
        assertEquals(0, entries("13800000003", "jobs").size());
    }

    @Test
    public void anEntryNeedsItsSchoolAndIsChangedOnlyByItsOwner() throws Exception {
        SelfInfoActivity screen = open("13800000003");
        screen.findViewById(R.id.self_info_edu_add).performClick();
        // A school made only of spaces is refused before anything is stored.
        fill("  ", "Art");
        assertTrue(LocalBackend.await(() -> "The school is empty".equals(ShadowToast.getTextOfLatestToast())));
        // The profile may not exist yet, so has() is checked before its entries are read.
        assertFalse(LocalBackend.backend.state.obj("profiles").has("13800000003")
                && entries("13800000003", "edu").size() > 0);

        // The entry is created under one bound number, then updated with another bound number. The
        // call returns status "1", and the stored name must stay unchanged.
        AccountData.getInstance().setBindphonenumber("13800000003");
        OnconApiClient client = new OnconApiClient(RuntimeEnvironment.getApplication());
        String eid = (String) client.setEduExperience(new EduExperienceData(null, "Art school", "", "", "", "")).getData();
        AccountData.getInstance().setBindphonenumber("13800000001");
        assertEquals("1", client.updateAccountEdu(new EduExperienceData(eid, "Taken over", "", "", "", "")).getStatus());
        assertEquals("Art school", entries("13800000003", "edu").getAsJsonObject(eid).get("ename").getAsString());
    }
}
