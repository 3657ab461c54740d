package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;

import org.apache.commons.lang.SerializationUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.WalletTypes;

@RunWith(RobolectricTestRunner.class)
public class LuckyPacketManagerTest extends LocalBackend {

    @Before
    public void clearPackets() {
        // Orders and coupons are cleared so only() finds exactly the order of the current test.
        synchronized (LocalBackend.backend) {
            LocalBackend.backend.state.obj("orders").entrySet().clear();
            LocalBackend.backend.state.obj("coupons").entrySet().clear();
        }
    }

    /** The signed-in account sends a packet of this amount to Bob from the chat's packet screen. */
    static LuckyPacketPersonActivity send(String amount) {
        // The sender is 13800000001; the "data" extra names 13800000002 as the receiver.
        LocalBackend.session("13800000001");
        LuckyPacketPersonActivity screen = Robolectric.buildActivity(LuckyPacketPersonActivity.class,
                new Intent().putExtra("data", "13800000002")).setup().get();
        ((EditText) screen.findViewById(R.id.packet_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.packet_wishing)).setText("Happy new year");
        screen.findViewById(R.id.packet_send).performClick();
        return screen;
    }

    /**
     * Fails unless the collection holds exactly one entry, then returns that entry.
     */
    static JsonObject only(String collection) {
        JsonObject all = LocalBackend.backend.state.obj(collection);
        assertEquals(1, all.size());
        return all.entrySet().iterator().next().getValue().getAsJsonObject();
    }

    @Test
    public void packetOrderedButNotPaidIsNeverSent() throws Exception {
        LuckyPacketPersonActivity screen = send("8.88");
        // payLoading is already set when the click returns, before any answer.
        assertTrue(screen.manager.payLoading.get());
        assertTrue(LocalApiServer.await(() -> screen.manager.aliPay != null && !screen.manager.payLoading.get()));

        JsonObject order = only("orders");
        assertEquals("8.88", order.get("amount").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        JsonObject coupon = LocalBackend.backend.state.obj("coupons").getAsJsonObject(order.get("couponid").getAsString());
        // The coupon ties the order to its receiver.
        assertEquals("13800000002", coupon.get("ntfy_recv_id").getAsString());
        // The payment stand-in answered "not paid": the order is never confirmed and the screen stays.
        assertEquals(0, LocalBackend.count("plat_impl_res_signcheck"));
        assertFalse(screen.isFinishing());

        // Bob cannot open a packet nobody paid for.
        LocalBackend.session("13800000002");
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = coupon.get("couponid").getAsString();
        packet.platCode = BankCardInfo.PLAT_TRANSFER;
        screen.manager.openPacketAfterCheck(packet);
        assertTrue(LocalApiServer.await(() -> "No such packet".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void packetOverTheLimitIsRefusedBeforeAnyOrder() throws Exception {
        LuckyPacketPersonActivity screen = send("200.01");
        assertTrue(LocalApiServer.await(() -> !screen.manager.payLoading.get()));
        assertEquals("A packet holds at most 200 yuan and at least 0.01 yuan per share", ShadowToast.getTextOfLatestToast());
        // Refused on the amount alone: no order was stored and aliPay was never set.
        assertEquals(0, LocalBackend.backend.state.obj("orders").size());
        assertEquals(null, screen.manager.aliPay);
    }

    @Test
    public void paidPacketIsOpenedOnceByItsReceiverOnly() throws Exception {
        LuckyPacketPersonActivity screen = send("8.88");
        assertTrue(LocalApiServer.await(() -> !screen.manager.payLoading.get()));
        JsonObject order = only("orders");
        synchronized (LocalBackend.backend) {
            // Marks the order paid directly in the backend state, under the same lock as other
            // changes to it.
            WalletTypes.paid(LocalBackend.backend.state, order.get("order_no").getAsString());
        }
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = order.get("couponid").getAsString();
        packet.platCode = BankCardInfo.PLAT_TRANSFER;

        // 13800000003 is neither the sender nor the receiver.
        LocalBackend.session("13800000003");
        screen.manager.openPacketAfterCheck(packet);
        assertTrue(LocalApiServer.await(() -> "This packet is not for you".equals(ShadowToast.getTextOfLatestToast())));

        LocalBackend.session("13800000002");
        screen.manager.openPacketAfterCheck(packet);
        // peek leaves the intent for getNextStartedActivity below.
        assertTrue(LocalApiServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        // The screen gets its own copy of the packet, as on a device (Robolectric hands on the very
        // object, which the next openPacketAfterCheck fills on a worker thread).
        Intent opened = shadowOf(screen).getNextStartedActivity();
        opened.putExtra("data", (BankCardInfo) SerializationUtils.clone(opened.getSerializableExtra("data")));
        PacketDetailActivity detail = Robolectric.buildActivity(PacketDetailActivity.class, opened).setup().get();
        assertTrue(LocalApiServer.await(() -> detail.rows.size() == 1));
        assertTrue(detail.rows.get(0).contains("8.88"));
        assertEquals("1", detail.packet.payNum);

        // A second open by the receiver finds the packet emptied.
        screen.manager.openPacketAfterCheck(packet);
        assertTrue(LocalApiServer.await(() -> "This packet has been emptied".equals(ShadowToast.getTextOfLatestToast())));
    }
}
