package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivityTest;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.data.PublicAccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountManagerTest extends LocalBackend {

    @Test
    public void anAccountNotSeenBeforeIsFetchedAndOpenedOrAFailureIsSaid() throws Exception {
        LoginActivityTest.logIn("13800000001", "alice123");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublicAccountManager manager = new PublicAccountManager(activity);

        // Counted first, so the test can show that exactly one detail request is sent for an
        // account not seen before.
        int sent = LocalBackend.count("public_account_detail");
        manager.openAccount("gz1002");
        // peek leaves the intent for getNextStartedActivity below.
        assertTrue(LocalBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(sent + 1, LocalBackend.count("public_account_detail"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicAccUnAttentionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("City Weather", ((PublicAccountData) opened.getSerializableExtra("publicAccountData")).name);

        // an id the server does not know
        manager.openAccount("gz9999");
        // The failure is reported with the network-timeout text, even though the cause is an
        // unknown id.
        assertTrue(LocalBackend.await(() -> activity.getString(R.string.networktimeout).equals(ShadowToast.getTextOfLatestToast())));
    }
}
