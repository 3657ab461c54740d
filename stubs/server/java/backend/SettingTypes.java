/*
 * Backend stand-in, section N: the settings the app keeps on the server. Privacy switches (who may
 * see one's info, add one as friend, message one, see one's dynamics), offline message notices by
 * SMS and e-mail, the skin and loading pictures the server offers (none unless the state lists
 * some). Do-not-disturb and the collections stay on the device: the app sends nothing for them.
 * State: privacy {mobile: {pinfo, friend, message, dp}}, offlinenotify {mobile: {sms, email}},
 * skins {appId: {model_url, model_version}}, loadingpictures [{url, jumpUrl, takeTime, orderBy}].
 */
package backend;

import com.google.gson.JsonObject;

public class SettingTypes {
    static final String[] PRIVACY = {"pinfo", "friend", "message", "dp"};

    static void register(Backend b) {
        State s = b.state;
        b.type("account_secret_show", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            if (me == null) {
                return Json.fail("unknown account");
            }
            JsonObject answer = Json.ok();
            JsonObject kept = ConfTypes.find(s, "privacy", Json.str(me, "mobile"));
            for (String key : PRIVACY) {
                answer.addProperty(key, kept == null || Json.str(kept, key).isEmpty() ? "0" : Json.str(kept, key));
            }
            return answer;
        });
        b.type("account_secret_set", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            if (me == null) {
                return Json.fail("unknown account");
            }
            JsonObject kept = new JsonObject();
            for (String key : PRIVACY) {
                kept.addProperty(key, "1".equals(r.str(key)) ? "1" : "0");
            }
            s.obj("privacy").add(Json.str(me, "mobile"), kept);
            return Json.ok();
        });
        b.type("query_offlinemsg_notify", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            if (me == null) {
                return Json.fail("unknown account");
            }
            JsonObject kept = ConfTypes.find(s, "offlinenotify", Json.str(me, "mobile"));
            return Json.ok("sms_notify", kept == null ? "0" : Json.str(kept, "sms"), "email_notify", kept == null ? "0" : Json.str(kept, "email"));
        });
        b.type("set_offlinemsg_notify", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            String type = r.str("notify_type");
            if (me == null || !type.equals("sms") && !type.equals("email")) {
                return Json.fail(me == null ? "unknown account" : "Notices go by sms or email");
            }
            if (ConfTypes.find(s, "offlinenotify", Json.str(me, "mobile")) == null) {
                s.obj("offlinenotify").add(Json.str(me, "mobile"), Json.o("sms", "0", "email", "0"));
            }
            s.obj("offlinenotify").getAsJsonObject(Json.str(me, "mobile")).addProperty(type, "1".equals(r.str("op_type")) ? "1" : "0");
            return Json.ok();
        });
        b.type("get_app_model", r -> {
            JsonObject skin = ConfTypes.find(s, "skins", r.str("appId"));
            return Json.ok("model_url", Json.str(skin, "model_url"), "model_version", Json.str(skin, "model_version"));
        });
        b.type("m1_contact_bg", r -> {
            com.google.gson.JsonArray pictures = s.arr("loadingpictures").deepCopy();
            return Json.ok("datas", pictures, "url", pictures.size() == 0 ? "" : Json.str(pictures.get(0).getAsJsonObject(), "url"));
        });
    }
}
