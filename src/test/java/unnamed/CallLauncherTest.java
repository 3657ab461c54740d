package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CallLauncherTest {

    private LocalApiServer server;
    private final String oldUrl = OnconApiClient.appCredentialUrl;
    private final boolean oldEncryption = AppConfig.ENCRYPTION_ENABLED;

    @Before
    public void setUp() throws Exception {
        server = new LocalApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
        OnconApiClient.appCredentialUrl = oldUrl;
        AppConfig.ENCRYPTION_ENABLED = oldEncryption;
    }

    @Test
    public void callToSomeoneWithoutTheAppOffersAnInvite_noNetworkSaysSo() throws Exception {
        server.answers.put("m1_contact_imregstatus", "{\"userlist\":[]}");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final CallLauncher launcher = new CallLauncher(screen);
        launcher.startSipCall("Li", "13800000003");
        assertTrue(LocalApiServer.await(() -> launcher.popupDialog != null && launcher.popupDialog.isShowing()));
        assertEquals(screen.getString(R.string.sip_not_reg_user_memo), launcher.popupDialog.messageView.getText().toString());
        assertTrue(server.body("m1_contact_imregstatus").contains("13800000003"));
        launcher.popupDialog.dismiss();

        shadowOf(network).setActiveNetworkInfo(null);
        launcher.startSipCall("Li", "13800000003");
        assertEquals(screen.getString(R.string.nonetwork), launcher.popupDialog.messageView.getText().toString());
    }
}
