package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdPasswordActivityTest extends LocalBackend {

    /**
     * Set by open(). JUnit builds a new instance for each test.
     */
    private UpdPasswordActivity screen;

    /** Logs in through the login screen, then opens the change-password screen. */
    private void open(String mobile, String password) throws Exception {
        // Logging in through the screen stores the password and session in AccountData, which the
        // change is checked against.
        LoginActivityTest.waitForStart(LoginActivityTest.typeAndLogin(mobile, password), false);
        screen = Robolectric.buildActivity(UpdPasswordActivity.class).setup().get();
    }

    private void submit(String oldPwd, String newPwd, String confirm) {
        screen.oldPasswordEdit.setText(oldPwd);
        screen.newPasswordEdit.setText(newPwd);
        screen.confirmPasswordEdit.setText(confirm);
        // The title bar's finish text submits the form.
        screen.findViewById(R.id.common_title_TV_right).performClick();
    }

    @Test
    public void changedPasswordIsKeptByTheServerAndStoredAndTheScreenCloses() throws Exception {
        open("13800000001", "alice123");
        TextView done = screen.findViewById(R.id.common_title_TV_right);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(screen.getString(R.string.finish), done.getText().toString());
        submit("alice123", "newpass22", "newpass22");
        // Polls up to about 20 s, idling the main looper so the reply's handling on the UI thread
        // can run.
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("newpass22", LocalBackend.backend.state.account("13800000001").get("password").getAsString());
        assertTrue(screen.isFinishing());
        assertEquals("newpass22", AccountData.getInstance().getPassword());
    }

    @Test
    public void refusedOrInvalidNewPasswordKeepsTheOldOne() throws Exception {
        open("13800000002", "bob12345");
        // Counted first, so the two local refusals can be shown to send nothing.
        int sent = LocalBackend.count("m1_password_change");
        submit("bob12345", "short", "short");
        // A new password shorter than 6 characters is refused on the device. The message is the
        // new-password label followed by the length text.
        assertEquals(screen.getString(R.string.newpwd) + screen.getString(R.string.str_length_not_less_than, "6"),
                ShadowToast.getTextOfLatestToast());
        submit("bob12345", "newpass22", "newpass33");
        assertEquals(screen.getString(R.string.newpwd_confirmpwd_noequal), ShadowToast.getTextOfLatestToast());
        // Gives any request that was wrongly sent time to arrive before the count is compared.
        Thread.sleep(300);
        assertEquals(sent, LocalBackend.count("m1_password_change"));

        // A wrong old password reaches the server exactly once. Both the server and the device
        // keep the old password.
        submit("oldpass0", "newpass22", "newpass22");
        String fail = screen.getString(R.string.updpwd) + screen.getString(R.string.fail);
        for (int i = 0; i < 400 && !fail.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, LocalBackend.count("m1_password_change"));
        assertFalse(screen.isFinishing());
        assertEquals("bob12345", AccountData.getInstance().getPassword());
        assertEquals("bob12345", LocalBackend.backend.state.account("13800000002").get("password").getAsString());
    }
}
