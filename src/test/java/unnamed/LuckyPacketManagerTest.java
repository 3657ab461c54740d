package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckyPacketManagerTest {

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
    public void packetOrderedButNotPaidIsNeverConfirmedAsPaid() throws Exception {
        server.answers.put("creat_oncon_order", "{\"status\":\"0\",\"order_info\":{\"order_no\":\"O1\"},"
                + "\"biz_res\":{\"couponid\":\"C1\"},\"impl_sign_res\":{\"sign_status\":\"0\",\"sign_biz_params\":\"p\",\"sign_str\":\"s\"}}");
        server.answers.put("plat_impl_res_signcheck", "{\"status\":\"0\"}");
        LuckyPacketPersonActivity screen = Robolectric.buildActivity(LuckyPacketPersonActivity.class,
                new android.content.Intent().putExtra("data", "13800000002")).setup().get();
        ((EditText) screen.findViewById(R.id.packet_amount)).setText("8.88");
        screen.findViewById(R.id.packet_send).performClick();
        assertTrue(screen.manager.payLoading.get());

        assertTrue(LocalApiServer.await(() -> screen.manager.aliPay != null));
        JSONObject order = new JSONObject(server.body("creat_oncon_order"));
        assertEquals("8.88", order.getString("total_amount"));
        assertEquals("13800000002", order.getJSONObject("oncon_bizinfo").getJSONObject("ntfy_recv").getString("to_id"));

        // The payment stand-in answers "not paid": the order is never confirmed and the screen stays.
        for (int i = 0; i < 30 && server.body("plat_impl_res_signcheck") == null; i++) {
            LocalApiServer.await(() -> true);
            Thread.sleep(50);
        }
        assertFalse(screen.manager.payLoading.get());
        assertNull(server.body("plat_impl_res_signcheck"));
        assertFalse(screen.isFinishing());
    }
}
