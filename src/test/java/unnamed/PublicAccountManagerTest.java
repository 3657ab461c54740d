package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountManagerTest {

    private LocalApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAccountNotSeenBeforeIsFetchedAndOpenedOrAFailureIsSaid() throws Exception {
        AccountData.getInstance().setUsername("pubuser");
        server = new LocalApiServer();
        server.answers.put("public_account_detail", "{\"status\":\"0\",\"account\":{\"id\":\"P7\",\"name\":\"Weather desk\",\"is_attend\":\"0\"}}");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublicAccountManager manager = new PublicAccountManager(activity);

        manager.openAccount("P7");
        assertTrue(LocalApiServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertTrue(server.body("public_account_detail").contains("\"id\":\"P7\""));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicAccUnAttentionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Weather desk", ((PublicAccountData) opened.getSerializableExtra("publicAccountData")).name);

        server.answers.put("public_account_detail", "{\"status\":\"1\"}");
        manager.openAccount("P8");
        assertTrue(LocalApiServer.await(() -> activity.getString(R.string.networktimeout).equals(ShadowToast.getTextOfLatestToast())));
    }
}
