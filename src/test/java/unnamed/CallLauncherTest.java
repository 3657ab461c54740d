package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralreno.oncon.AppStart;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLauncherTest extends LocalBackend {

    @Test
    public void callToSomeoneWithoutTheAppOffersAnInvite_noNetworkSaysSo() throws Exception {
        LocalBackend.session("13800000001");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        AppStart.onWifi();
        final CallLauncher launcher = new CallLauncher(screen);
        launcher.startSipCall("Li", "13800000009");
        assertTrue(LocalApiServer.await(() -> launcher.popupDialog != null && launcher.popupDialog.isShowing()));
        assertEquals(screen.getString(R.string.sip_not_reg_user_memo), launcher.popupDialog.messageView.getText().toString());
        synchronized (LocalBackend.backend) {
            assertTrue(LocalBackend.backend.log.stream().anyMatch(line -> line.startsWith("m1_contact_imregstatus ")
                    && line.contains("\"userlist\":[\"13800000009\"]")));
        }
        launcher.popupDialog.dismiss();

        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launcher.startSipCall("Li", "13800000009");
        assertEquals(screen.getString(R.string.nonetwork), launcher.popupDialog.messageView.getText().toString());
    }
}
