package com.ralreno.oncon.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginApi;

/** QR-code login: the scanned code is confirmed for the logged-in account on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeLoginConfirmActivityTest extends LocalBackend {

    /**
     * Opens the confirm screen for a code and taps confirm. It then polls up to 400 times at 50
     * ms, about 20 s, until the screen finishes. The screen is returned either way, so callers
     * assert isFinishing themselves.
     */
    private static QrcodeLoginConfirmActivity confirm(String qrcodeId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeLoginConfirmActivity.class)
                .putExtra("qrcodeID", qrcodeId);
        QrcodeLoginConfirmActivity screen = Robolectric.buildActivity(QrcodeLoginConfirmActivity.class, intent).setup().get();
        screen.findViewById(R.id.confirm).performClick();
        // The sleep gives work off the main thread time to answer, and idling the main looper runs
        // what it posts back, such as the toast and finish.
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void aScannedCodeIsConfirmedForTheAccountAndAnUnscannedOneIsRefused() throws Exception {
        // Confirmation is tied to the logged-in account, so a login must come first.
        LoginActivityTest.waitForStart(LoginActivityTest.typeAndLogin("13800000001", "alice123"), false);

        assertTrue(confirm("qr-never-scanned").isFinishing());
        assertEquals("This QR code has expired", ShadowToast.getTextOfLatestToast());

        // The code must be scanned first; confirming then moves it from SCANED to "1" and stores
        // the account's UUID.
        assertEquals("0", new LoginApi(RuntimeEnvironment.getApplication()).scanLoginQrcode("qr-1").getStatus());
        assertEquals("SCANED", LocalBackend.backend.state.obj("qrcodes").getAsJsonObject("qr-1").get("state").getAsString());
        QrcodeLoginConfirmActivity screen = confirm("qr-1");
        assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        JsonObject code = LocalBackend.backend.state.obj("qrcodes").getAsJsonObject("qr-1");
        assertEquals("1", code.get("state").getAsString());
        assertEquals("5f0c2a4e-0001-4c61-9a1e-000000000001", code.get("onconUUID").getAsString());
    }
}
