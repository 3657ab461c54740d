/*
 * Backend stand-in, section A: credential-free account types. Login and logout, registration with
 * verify codes (printed to the server's output, as an SMS gateway would send them), nickname,
 * password change and reset, mobile change, user info, QR-code login and the XML version and
 * network answers. State: accounts {mobile: {...}}, sessions {sessionId: mobile}, codes
 * {mobile: {code, time, verified}}, qrcodes {qrcodeID: {...}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountTypes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Minutes a verify code stays good. */
    static final long CODE_MINUTES = 10;

    static void register(Backend b) {
        State s = b.state;
        b.type("m1_login", r -> login(s, r));
        b.type("m1_logout", r -> {
            s.obj("sessions").remove(r.str("sessionid"));
            return Json.ok();
        });
        b.type("m1_contact_logout", r -> {
            JsonObject a = byUuid(s, r.str("onconUUID"));
            if (a == null) {
                return Json.fail("unknown account");
            }
            s.obj("sessions").entrySet().removeIf(e -> e.getValue().getAsString().equals(Json.str(a, "mobile")));
            return Json.ok();
        });
        b.type("m1_verify_code_send", r -> sendCode(s, r.str("mobile")));
        b.type("m1_voice_code_send", r -> sendCode(s, r.str("mobile")));
        b.type("m1_register", r -> {
            String mobile = State.mobile(r.str("username"));
            if (s.account(mobile) != null) {
                return Json.fail("This mobile number is already registered");
            }
            if (!checkCode(s, mobile, r.str("verify_code"))) {
                return Json.fail("Wrong or expired verify code");
            }
            String password = String.valueOf(100000 + RANDOM.nextInt(900000));
            createAccount(s, mobile, password, mobile);
            return Json.ok("password", password);
        });
        b.type("m1_account_check", r -> {
            String mobile = State.mobile(r.str("account"));
            if (s.account(mobile) == null) {
                return Json.fail("This mobile number is not registered");
            }
            return checkCode(s, mobile, r.str("verify_code")) ? Json.ok() : Json.fail("Wrong or expired verify code");
        });
        b.type("m1_register_password_set", r -> {
            String mobile = State.mobile(r.str("mobile"));
            JsonObject a = s.account(mobile);
            boolean allowed = a != null && (isVerified(s, mobile) || a == r.user() && !r.str("sessionid").isEmpty());
            if (!allowed) {
                return Json.fail("Verify this mobile number first");
            }
            if (r.str("password").isEmpty() || !r.str("password").equals(r.str("password_again"))) {
                return Json.fail("The two passwords differ");
            }
            a.addProperty("password", r.str("password"));
            if (!r.str("nickname").isEmpty()) {
                a.addProperty("nickname", r.str("nickname"));
            }
            s.obj("codes").remove(mobile);
            return Json.ok();
        });
        b.type("m1_contact_nickname_upd", r -> {
            JsonObject a = s.account(r.str("username"));
            if (a == null || r.str("nickname").trim().isEmpty()) {
                return Json.fail(a == null ? "unknown account" : "The nickname is empty");
            }
            a.addProperty("nickname", r.str("nickname").trim());
            return Json.ok();
        });
        b.type("m1_password_change", r -> {
            JsonObject a = s.account(r.str("username"));
            if (a == null || !Json.str(a, "password").equals(r.str("old_password"))) {
                return Json.fail("The old password is wrong");
            }
            if (r.str("new_password").isEmpty()) {
                return Json.fail("The new password is empty");
            }
            a.addProperty("password", r.str("new_password"));
            return Json.ok();
        });
        b.type("update_mobile", r -> changeMobile(s, r.str("mobile_old"), r.str("mobile_new"), r.str("vcode"), r.str("password")));
        b.type("m1_change_bind_mobile", r -> changeMobile(s, r.str("old_mobile"), r.str("new_mobile"), r.str("vcode"), r.str("password")));
        b.type("userinfo_set", r -> {
            JsonObject a = s.account(r.str("mobile"));
            if (a == null) {
                return Json.fail("unknown account");
            }
            a.addProperty("sex", r.str("sex"));
            a.addProperty("district", r.str("district"));
            return Json.ok();
        });
        b.type("userinfo_get", r -> {
            JsonObject a = s.account(r.str("mobile"));
            return a == null ? Json.fail("unknown account") : Json.ok("sex", Json.str(a, "sex"), "district", Json.str(a, "district"),
                    "district_zh_cn", Json.str(a, "district"), "district_en", Json.str(a, "district"));
        });
        b.type("update_userlogin_qrcode_state", r -> {
            JsonObject q = qrcode(s, r.str("qrcodeID"));
            q.addProperty("state", r.str("qrcodeState"));
            return Json.ok();
        });
        b.type("qrcodelogin_opt", r -> {
            JsonObject a = byUuid(s, r.str("onconUUID"));
            if (a == null || !s.obj("qrcodes").has(r.str("qrcodeID"))) {
                return Json.fail(a == null ? "unknown account" : "This QR code has expired");
            }
            JsonObject q = qrcode(s, r.str("qrcodeID"));
            q.addProperty("state", r.str("optType"));
            q.addProperty("onconUUID", r.str("onconUUID"));
            q.addProperty("loginTime", String.valueOf(System.currentTimeMillis()));
            return Json.ok();
        });
        b.type("query_userlogin_state", r -> {
            JsonArray data = new JsonArray();
            s.obj("qrcodes").entrySet().forEach(e -> {
                JsonObject q = e.getValue().getAsJsonObject();
                if (r.str("onconUUID").equals(Json.str(q, "onconUUID"))) {
                    data.add(Json.o("dtype", "web", "res", "web", "loginTime", Json.str(q, "loginTime"),
                            "ip", "127.0.0.1", "bizid", e.getKey()));
                }
            });
            return Json.ok("data", data);
        });
        b.type("m1_enter_call_right_query", r -> Json.ok("right", r.user() == null ? "0" : "1"));
        b.type("m1_homepage_show_query", r -> Json.ok("isShow", "0"));
        b.path("/version/check", r -> version(s, new String(r.raw, "UTF-8")));
        // Nothing tells this server which network a user is on, so it answers none.
        b.path("/network/", r -> s.account(xml(new String(r.raw, "UTF-8"), "userid")) == null
                ? "<response><status>404</status></response>" : "<response><status>200</status><network></network></response>");
    }

    static JsonObject login(State s, Backend.Request r) throws Exception {
        JsonObject a = s.account(r.str("username"));
        if (a == null && "1".equals(r.str("login_type"))) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : s.obj("accounts").entrySet()) {
                if (!r.str("work_name").isEmpty() && r.str("work_name").equals(Json.str(e.getValue().getAsJsonObject(), "workno"))) {
                    a = e.getValue().getAsJsonObject();
                }
            }
        }
        if (a == null) {
            return Json.fail("This account does not exist");
        }
        if (!Json.str(a, "password").equals(r.str("password"))) {
            return Json.fail("Wrong password");
        }
        String session = UUID.randomUUID().toString();
        String mobile = Json.str(a, "mobile");
        s.obj("sessions").addProperty(session, mobile);
        return Json.ok("sessionId", session, "username", mobile, "mobile", mobile, "onconUUID", Json.str(a, "onconUUID"),
                "nickname", Json.str(a, "nickname"), "labels", Json.str(a, "labels"), "isUploadImg", "0",
                "im_username", mobile, "im_pwd", Backend.encrypt(Json.str(a, "im_password"), Backend.PASSWORD_KEY),
                "sip_username", mobile, "sip_pwd", Backend.encrypt(Json.str(a, "im_password"), Backend.PASSWORD_KEY));
    }

    /** A new account; its IM password is random and handed out (encrypted) at every login. */
    public static JsonObject createAccount(State s, String mobile, String password, String nickname) {
        JsonObject a = Json.o("mobile", mobile, "password", password, "nickname", nickname,
                "onconUUID", UUID.randomUUID().toString(), "im_password", Long.toHexString(RANDOM.nextLong()),
                "sex", "", "district", "", "labels", "", "created", System.currentTimeMillis());
        s.obj("accounts").add(mobile, a);
        ImServer.addAccount(mobile, Json.str(a, "im_password"));
        return a;
    }

    static JsonObject byUuid(State s, String uuid) {
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : s.obj("accounts").entrySet()) {
            if (!uuid.isEmpty() && uuid.equals(Json.str(e.getValue().getAsJsonObject(), "onconUUID"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject sendCode(State s, String number) {
        String mobile = State.mobile(number);
        if (!mobile.matches("[0-9]{5,20}")) {
            return Json.fail("Not a mobile number: " + number);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.obj("codes").add(mobile, Json.o("code", code, "time", System.currentTimeMillis(), "verified", false));
        System.out.println("verify code for " + mobile + ": " + code);
        return Json.ok();
    }

    static boolean checkCode(State s, String mobile, String code) {
        JsonObject c = s.obj("codes").has(mobile) ? s.obj("codes").getAsJsonObject(mobile) : null;
        boolean ok = c != null && Json.str(c, "code").equals(code)
                && System.currentTimeMillis() - c.get("time").getAsLong() < CODE_MINUTES * 60000;
        if (ok) {
            c.addProperty("verified", true);
        }
        return ok;
    }

    static boolean isVerified(State s, String mobile) {
        JsonObject c = s.obj("codes").has(mobile) ? s.obj("codes").getAsJsonObject(mobile) : null;
        return c != null && c.get("verified").getAsBoolean()
                && System.currentTimeMillis() - c.get("time").getAsLong() < CODE_MINUTES * 60000;
    }

    static JsonObject changeMobile(State s, String oldMobile, String newMobile, String code, String password) {
        JsonObject a = s.account(oldMobile);
        String mobile = State.mobile(newMobile);
        if (a == null || !Json.str(a, "password").equals(password)) {
            return Json.fail("The password is wrong");
        }
        if (s.account(mobile) != null) {
            return Json.fail("This mobile number is already registered");
        }
        if (!checkCode(s, mobile, code)) {
            return Json.fail("Wrong or expired verify code");
        }
        s.obj("accounts").remove(Json.str(a, "mobile"));
        a.addProperty("mobile", mobile);
        s.obj("accounts").add(mobile, a);
        ImServer.addAccount(mobile, Json.str(a, "im_password"));
        s.obj("sessions").entrySet().forEach(e -> {
            if (e.getValue().getAsString().equals(State.mobile(oldMobile))) {
                e.setValue(new com.google.gson.JsonPrimitive(mobile));
            }
        });
        return Json.ok();
    }

    static JsonObject qrcode(State s, String id) {
        if (!s.obj("qrcodes").has(id)) {
            s.obj("qrcodes").add(id, Json.o("state", "NEW"));
        }
        return s.obj("qrcodes").getAsJsonObject(id);
    }

    /** m1_version_check: the release the server holds (state "release": version, url, content, forceflag), else the caller's own. */
    static String version(State s, String request) {
        JsonObject release = s.obj("release");
        String mine = xml(request, "version");
        String version = release.has("version") ? Json.str(release, "version") : mine.split("@")[0];
        return "<response><status>0</status><version>" + version + "</version><url>" + Json.str(release, "url")
                + "</url><content>" + Json.str(release, "content") + "</content><forceflag>"
                + (release.has("forceflag") ? Json.str(release, "forceflag") : "0") + "</forceflag></response>";
    }

    static String xml(String text, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
