/*
 * Backend stand-in, section M: lucky packets, wallet and payment. Sending a packet makes an order
 * and its packet; money moves only through the payment stand-in here, which answers every payment
 * (packet order, bank card, token, withdrawal, transfer, payment submit) as not paid, so an order
 * stays unpaid and its packet is never sent. Only a test's own call of paid() marks an order paid.
 * The queries (a packet's detail, the packets sent to a chat, the bound payment account, the
 * wallet account) answer from the state; opening a packet gives the opener a share of it.
 * State: orders {order_no: {order_no, couponid, amount, sender, paid}}, coupons {couponid: {...,
 * payto [{userid, amount, pay_time}]}}, wallets {mobile: {clientId, custStatus, userStatus,
 * orgClientId}}, oauth {mobile: {plat_user_id, plat_user_nickname, ...}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;

public class WalletTypes {
    /** The most one packet may hold, and the least each share. */
    static final BigDecimal MOST = new BigDecimal("200");
    static final BigDecimal LEAST = new BigDecimal("0.01");
    /** What the payment stand-in answers to every payment. */
    static final String UNPAID = "Not paid: no payment was made";

    static void register(Backend b) {
        State s = b.state;
        b.type("creat_oncon_order", r -> order(s, r));
        b.type("plat_impl_res_signcheck", r -> {
            JsonObject coupon = paidCoupon(s, Json.str(r.body.getAsJsonObject("oncon_bizinfo"), "couponid"));
            if (coupon == null) {
                return Json.fail(UNPAID);
            }
            JsonObject a = Json.ok("signcheck", "1");
            a.add("biz_res", Json.o("couponsend_ntfymsg", new JsonArray()));
            return a;
        });
        b.type("query_coupon_detail", r -> {
            JsonObject coupon = paidCoupon(s, r.str("couponid"));
            return coupon == null ? Json.fail("No such packet") : detail(coupon);
        });
        b.type("coupon_disburse", r -> {
            JsonObject coupon = paidCoupon(s, r.str("couponid"));
            String to = State.mobile(r.str("coupon_recv"));
            if (coupon == null || s.account(to) == null) {
                return Json.fail(coupon == null ? "No such packet" : "unknown account");
            }
            if (!"0".equals(status(coupon))) {
                return Json.fail("2".equals(status(coupon)) ? "This packet has expired" : "This packet has been emptied");
            }
            for (JsonElement p : coupon.getAsJsonArray("payto")) {
                if (to.equals(Json.str(p.getAsJsonObject(), "userid"))) {
                    return Json.fail("You have opened this packet already");
                }
            }
            if (!"0".equals(Json.str(coupon, "ntfy_recv_type")) || !to.equals(Json.str(coupon, "ntfy_recv_id"))) {
                JsonObject group = ConfTypes.find(s, "groups", Json.str(coupon, "ntfy_recv_id"));
                if (group == null || !group.has("members") || !group.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(to))) {
                    return Json.fail("This packet is not for you");
                }
            }
            int left = coupon.get("total_num").getAsInt() - coupon.getAsJsonArray("payto").size();
            BigDecimal share = left == 1 ? paidOut(coupon, true) : new BigDecimal(Json.str(coupon, "total_amount"))
                    .divide(new BigDecimal(coupon.get("total_num").getAsInt()), 2, RoundingMode.DOWN);
            coupon.getAsJsonArray("payto").add(Json.o("userid", to, "amount", share.toPlainString(),
                    "pay_time", ConfTypes.now(), "pay_status", "1"));
            return detail(coupon);
        });
        b.type("query_coupon_by_ntfyrecv", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.values(s.obj("coupons"))) {
                JsonObject c = e.getAsJsonObject();
                boolean toThem = false;
                for (JsonElement to : r.body.getAsJsonArray("coupon_ntfy_recv")) {
                    toThem |= Json.str(c, "ntfy_recv_type").equals(Json.str(to.getAsJsonObject(), "to_type"))
                            && Json.str(c, "ntfy_recv_id").equals(State.mobile(Json.str(to.getAsJsonObject(), "to_id")));
                }
                if (toThem && paidCoupon(s, Json.str(c, "couponid")) != null
                        && (r.str("coupon_status").isEmpty() || r.str("coupon_status").equals(status(c)))
                        && (r.str("coupon_sender").isEmpty() || State.mobile(r.str("coupon_sender")).equals(Json.str(c, "sender")))) {
                    JsonObject row = detail(c);
                    row.addProperty("couponid", Json.str(c, "couponid"));
                    row.addProperty("coupon_sender", Json.str(c, "sender"));
                    row.addProperty("plat_code", Json.str(c, "plat_code"));
                    row.addProperty("ntfy_recv_type", Json.str(c, "ntfy_recv_type"));
                    row.addProperty("coupon_type", Json.str(c, "coupon_type"));
                    row.addProperty("coupon_recv", Json.str(c, "coupon_recv"));
                    list.add(row);
                }
            }
            return Json.ok("coupon_list", list);
        });
        b.type("plat_impl_params_sign", r -> {
            String sign = hex(MessageDigest.getInstance("SHA-1").digest((r.str("plat_impl_code") + r.str("impl_biz_params"))
                    .getBytes("UTF-8")));
            return Json.ok("impl_sign_res", Json.o("sign_status", "0", "sign_biz_params", r.str("impl_biz_params"), "sign_str", sign));
        });
        b.type("query_oauth_userinfo", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            JsonObject bound = me == null ? null : ConfTypes.find(s, "oauth", Json.str(me, "mobile"));
            return bound == null ? Json.fail("No payment account is bound") : ConfTypes.okCopy(bound);
        });
        b.type("wallet_account_status", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            if (me == null) {
                return Json.fail("unknown account");
            }
            JsonObject wallet = ConfTypes.find(s, "wallets", Json.str(me, "mobile"));
            return wallet == null ? Json.ok("clientId", "", "orgClientId", "", "custStatus", "0", "userStatus", "0")
                    : Json.ok("clientId", Json.str(wallet, "clientId"), "orgClientId", Json.str(wallet, "orgClientId"),
                    "custStatus", Json.str(wallet, "custStatus"), "userStatus", Json.str(wallet, "userStatus"));
        });
        for (String payment : new String[]{"wallet_transfer_order", "wallet_bankcard_pay", "wallet_token_pay",
                "wallet_withdraw", "pay_submit", "pay_order_refund", "wallet_order_refund"}) {
            b.type(payment, r -> ConfTypes.caller(s, r) == null ? Json.fail("unknown account") : Json.fail(UNPAID));
        }
        b.type("pay_order_cancel", r -> {
            JsonObject order = ConfTypes.find(s, "orders", r.str("order_no"));
            if (order == null || order.get("paid").getAsBoolean()) {
                return Json.fail(order == null ? "No such order" : "A paid order cannot be cancelled");
            }
            order.addProperty("cancelled", true);
            return Json.ok();
        });
    }

    /** Marks an order paid: for tests only, as a payment that went through would. */
    public static void paid(State s, String orderNo) {
        s.obj("orders").getAsJsonObject(orderNo).addProperty("paid", true);
    }

    /** creat_oncon_order: the order of a new packet, unpaid, and its packet. */
    static JsonObject order(State s, Backend.Request r) {
        JsonObject sender = s.account(r.str("oncon_userid"));
        JsonObject biz = r.body.has("oncon_bizinfo") ? r.body.getAsJsonObject("oncon_bizinfo") : new JsonObject();
        JsonObject to = biz.has("ntfy_recv") ? biz.getAsJsonObject("ntfy_recv") : new JsonObject();
        BigDecimal amount;
        int num;
        try {
            amount = new BigDecimal(r.str("total_amount")).setScale(2, RoundingMode.UNNECESSARY);
            num = Integer.parseInt(Json.str(biz, "total_num"));
        } catch (RuntimeException e) {
            return Json.fail("Enter the amount in yuan, at most two decimals, and the number of packets");
        }
        if (sender == null) {
            return Json.fail("unknown account");
        }
        if (amount.compareTo(MOST) > 0 || num < 1 || amount.compareTo(LEAST.multiply(new BigDecimal(num))) < 0) {
            return Json.fail("A packet holds at most " + MOST + " yuan and at least " + LEAST + " yuan per share");
        }
        String toId = State.mobile(Json.str(to, "to_id"));
        boolean found = "0".equals(Json.str(to, "to_type")) ? s.account(toId) != null
                : ConfTypes.find(s, "groups", toId) != null;
        if (!found) {
            return Json.fail("No such receiver: " + toId);
        }
        String orderNo = String.valueOf(s.next("order"));
        String couponId = String.valueOf(s.next("coupon"));
        s.obj("orders").add(orderNo, Json.o("order_no", orderNo, "request_no", "R" + orderNo, "couponid", couponId,
                "amount", amount.toPlainString(), "sender", Json.str(sender, "mobile"), "paid", false, "created", ConfTypes.now()));
        JsonObject coupon = Json.o("couponid", couponId, "order_no", orderNo, "sender", Json.str(sender, "mobile"),
                "plat_code", r.str("plat_code"), "coupon_type", Json.str(biz, "coupon_type"), "amt_type", Json.str(biz, "amt_type"),
                "title", Json.str(biz, "title"), "wishing", Json.str(biz, "wishing"), "total_amount", amount.toPlainString(),
                "total_num", String.valueOf(num), "ntfy_recv_type", Json.str(to, "to_type"), "ntfy_recv_id", toId,
                "coupon_recv", Json.str(biz, "coupon_recv"), "send_time", ConfTypes.now(),
                "expire", System.currentTimeMillis() + 24 * 3600 * 1000L);
        coupon.add("payto", new JsonArray());
        s.obj("coupons").add(couponId, coupon);
        JsonObject a = Json.ok("order_info", Json.o("order_no", orderNo, "request_no", "R" + orderNo),
                "biz_res", Json.o("couponid", couponId));
        a.add("impl_sign_res", Json.o("sign_status", "1"));
        return a;
    }

    /** The packet of this id when its order was paid, else null. */
    static JsonObject paidCoupon(State s, String couponId) {
        JsonObject coupon = ConfTypes.find(s, "coupons", couponId);
        JsonObject order = coupon == null ? null : ConfTypes.find(s, "orders", Json.str(coupon, "order_no"));
        return order != null && order.get("paid").getAsBoolean() ? coupon : null;
    }

    /** "0" can be opened, "1" emptied, "2" expired. */
    static String status(JsonObject coupon) {
        if (coupon.getAsJsonArray("payto").size() >= coupon.get("total_num").getAsInt()) {
            return "1";
        }
        return System.currentTimeMillis() > coupon.get("expire").getAsLong() ? "2" : "0";
    }

    /** What has been paid out of the packet (rest: what is still in it). */
    static BigDecimal paidOut(JsonObject coupon, boolean rest) {
        BigDecimal out = BigDecimal.ZERO;
        for (JsonElement p : coupon.getAsJsonArray("payto")) {
            out = out.add(new BigDecimal(Json.str(p.getAsJsonObject(), "amount")));
        }
        return rest ? new BigDecimal(Json.str(coupon, "total_amount")).subtract(out) : out;
    }

    static JsonObject detail(JsonObject c) {
        JsonArray payto = c.getAsJsonArray("payto");
        String last = payto.size() == 0 ? "" : Json.str(payto.get(payto.size() - 1).getAsJsonObject(), "pay_time");
        return Json.ok("send_time", Json.str(c, "send_time"),
                "expire_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(c.get("expire").getAsLong())),
                "title", Json.str(c, "title"), "wishing", Json.str(c, "wishing"), "sys_alert", "",
                "total_amount", Json.str(c, "total_amount"), "total_num", Json.str(c, "total_num"),
                "pay_num", String.valueOf(payto.size()), "pay_cost_time", "", "pay_amount", paidOut(c, false).toPlainString(),
                "pay_status", payto.size() > 0 ? "1" : "0", "pay_time", last, "coupon_status", status(c), "payto", payto.deepCopy());
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
