/*
 * Backend stand-in, section J: public accounts. Search by name, follow and unfollow, the list a
 * user follows, and an account's details, model and menus. The caller is the account of the
 * request's session. State: public_accounts {id: {id, name, model, menu_status,
 * auto_reply_status, report_status, is_auth, menus: [{name, type, url, key, transact_key,
 * sub_button}]}} (seeded), public_follows {mobile: [id, ...]}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

public class PublicAccountTypes {

    static void register(Backend b) {
        State s = b.state;
        b.type("public_account_search", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return Json.fail("Please log in");
            }
            String keyword = r.str("keyword").trim().toLowerCase(Locale.ROOT);
            int size = GroupTypes.intOf(r.str("size"));
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.values(s.obj("public_accounts"))) {
                JsonObject a = e.getAsJsonObject();
                boolean hit = Json.str(a, "name").toLowerCase(Locale.ROOT).contains(keyword)
                        || Json.str(a, "id").toLowerCase(Locale.ROOT).equals(keyword);
                if (!keyword.isEmpty() && hit && (size <= 0 || list.size() < size)) {
                    list.add(view(s, a, user));
                }
            }
            return Json.ok("list", list);
        });
        b.type("public_account_attend", r -> {
            JsonObject user = r.user();
            JsonObject a = account(s, r.str("id"));
            if (user == null || a == null) {
                return Json.fail(user == null ? "Please log in" : "No such public account");
            }
            JsonArray follows = follows(s, user);
            JsonPrimitive id = new JsonPrimitive(Json.str(a, "id"));
            follows.remove(id);
            if ("1".equals(r.str("is_attend"))) {
                follows.add(id);
            }
            return Json.ok();
        });
        b.type("public_account_list", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return Json.fail("Please log in");
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : follows(s, user)) {
                JsonObject a = account(s, id.getAsString());
                if (a != null) {
                    list.add(view(s, a, user));
                }
            }
            return Json.ok("list", list);
        });
        Backend.Handler one = r -> {
            JsonObject user = r.user();
            JsonObject a = account(s, r.str("id"));
            if (user == null || a == null) {
                return Json.fail(user == null ? "Please log in" : "No such public account");
            }
            return Json.ok("account", view(s, a, user));
        };
        b.type("public_account_detail", one);
        b.type("public_account_model", one);
        b.type("public_account_menu", one);
    }

    static JsonObject account(State s, String id) {
        JsonElement a = s.obj("public_accounts").get(id);
        return a == null ? null : a.getAsJsonObject();
    }

    static JsonArray follows(State s, JsonObject user) {
        String mobile = Json.str(user, "mobile");
        if (!s.obj("public_follows").has(mobile)) {
            s.obj("public_follows").add(mobile, new JsonArray());
        }
        return s.obj("public_follows").getAsJsonArray(mobile);
    }

    /** The account as the app reads it: is_attend for this user, the menus as JSON text. */
    static JsonObject view(State s, JsonObject a, JsonObject user) {
        JsonObject v = a.deepCopy();
        v.addProperty("is_attend", follows(s, user).contains(new JsonPrimitive(Json.str(a, "id"))) ? "1" : "0");
        v.addProperty("menus", a.has("menus") ? a.get("menus").toString() : "[]");
        return v;
    }
}
