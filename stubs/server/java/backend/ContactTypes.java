/*
 * Backend stand-in, section B: contacts and friends. The friend (top contact) list with add,
 * remark change and delete, frequent contacts (from the friends, newest first), nickname and IM
 * registration queries, invitations, tags, head photos (kept in the file store), business cards
 * and the black list. State: friends {ownerMobile: {primarykey: {primarykey, mobile, remark,
 * groupid, added}}}, busicards {ownerMobile: {primarykey: {primarykey, name, mobile}}},
 * photos {mobile: {fileId, timestamp}}, invitations [...], blacklist {mobile: [mobile, ...]}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class ContactTypes {

    static void register(Backend b) {
        State s = b.state;
        b.type("m1_linkman_list", r -> {
            JsonObject mine = own(s, "friends", r);
            return mine == null ? notLoggedIn() : Json.ok("list", Json.values(mine));
        });
        b.type("m1_linkman_add", r -> {
            JsonObject mine = own(s, "friends", r);
            String mobile = number(r.str("friend_mobile"));
            if (mine == null) {
                return notLoggedIn();
            }
            if (!mobile.matches("[0-9]{5,20}")) {
                return Json.fail("Not a mobile number: " + r.str("friend_mobile"));
            }
            if (mobile.equals(Json.str(r.user(), "mobile"))) {
                return Json.fail("You cannot add yourself");
            }
            for (JsonElement f : Json.values(mine)) {
                if (mobile.equals(Json.str(f.getAsJsonObject(), "mobile"))) {
                    return Json.fail(mobile + " is already in your contacts");
                }
            }
            String key = String.valueOf(s.next("friend"));
            // no remark given: the friend is named by their nickname, the name the app shows for a friend
            JsonObject a = s.account(mobile);
            String remark = r.str("remark").trim().isEmpty() && a != null ? Json.str(a, "nickname") : r.str("remark").trim();
            mine.add(key, Json.o("primarykey", key, "mobile", mobile, "remark", remark, "groupid", "",
                    "added", System.currentTimeMillis()));
            return Json.ok("primarykey", key);
        });
        b.type("m1_linkman_update", r -> {
            JsonObject f = item(s, "friends", r);
            if (f == null) {
                return Json.fail("No such contact");
            }
            f.addProperty("remark", r.str("remark").trim());
            return Json.ok();
        });
        b.type("m1_linkman_delete", r -> {
            JsonObject mine = own(s, "friends", r);
            return mine == null || mine.remove(r.str("primarykey")) == null ? Json.fail("No such contact") : Json.ok();
        });
        b.type("get_frequent_contact", r -> frequent(s, r));
        b.type("m1_contact_nickname_query", r -> {
            JsonObject a = s.account(number(r.str("username")));
            return a == null ? Json.fail("This number has not registered") : Json.ok("nickname", Json.str(a, "nickname"));
        });
        b.type("m1_query_mobile_by_uuid", r -> {
            JsonObject a = AccountTypes.byUuid(s, r.str("onconUUID"));
            return a == null ? Json.fail("unknown account") : Json.ok("mobile", Json.str(a, "mobile"));
        });
        b.type("m1_contact_imregstatus", r -> {
            JsonArray registered = new JsonArray();
            JsonArray asked = r.body.has("userlist") && r.body.get("userlist").isJsonArray() ? r.body.getAsJsonArray("userlist") : new JsonArray();
            for (JsonElement e : asked) {
                if (s.account(number(e.getAsString())) != null) {
                    registered.add(e.getAsString());
                }
            }
            return Json.ok("userlist", registered);
        });
        b.type("put_send_invitation", r -> {
            String invited = number(r.str("invited_person"));
            if (s.account(number(r.str("invite_person"))) == null || !invited.matches("[0-9]{5,20}")) {
                return Json.fail("Not a mobile number: " + r.str("invited_person"));
            }
            if (s.account(invited) != null) {
                return Json.fail(invited + " has already registered");
            }
            s.arr("invitations").add(Json.o("from", number(r.str("invite_person")), "to", invited, "time", System.currentTimeMillis()));
            // as the SMS gateway would send it
            System.out.println("invitation to " + invited + " from " + number(r.str("invite_person")));
            return Json.ok();
        });
        b.type("m1_contact_label", r -> {
            JsonObject a = s.account(r.str("username"));
            if (a == null) {
                return Json.fail("unknown account");
            }
            a.addProperty("labels", r.str("label_content"));
            return Json.ok();
        });
        b.type("m1_contact_photo_upload", r -> {
            JsonObject a = s.account(r.str("username"));
            if (a == null || r.str("photo_content").isEmpty()) {
                return Json.fail(a == null ? "unknown account" : "The photo is empty");
            }
            JsonObject f = FileTypes.store(s, Base64.getMimeDecoder().decode(r.str("photo_content")), r.str("photo_type").matches("[a-z]{1,5}") ? "." + r.str("photo_type") : "",
                    Json.str(a, "mobile"));
            s.obj("photos").add(Json.str(a, "mobile"), Json.o("fileId", Json.str(f, "id"), "timestamp", String.valueOf(System.currentTimeMillis())));
            return Json.ok();
        });
        b.type("m1_contact_photo_query", r -> {
            JsonObject a = s.account(r.str("username"));
            if (a == null) {
                a = AccountTypes.byUuid(s, r.str("username"));
            }
            JsonElement p = a == null ? null : s.obj("photos").get(Json.str(a, "mobile"));
            if (p == null) {
                return Json.fail("No photo");
            }
            String url = OrgTypes.base(r) + "/files/" + Json.str(p.getAsJsonObject(), "fileId");
            JsonArray imgs = new JsonArray();
            imgs.add(Json.o("sizetype", "1", "photo_content", url));
            imgs.add(Json.o("sizetype", "2", "photo_content", url));
            return Json.ok("timestamp", Json.str(p.getAsJsonObject(), "timestamp"), "imglist", imgs);
        });
        b.type("query_blacklist", r -> {
            JsonElement list = s.obj("blacklist").get(number(r.str("username")));
            return Json.ok("blacklist", list == null ? new JsonArray() : list);
        });
        b.type("m1_busicard_list", r -> {
            JsonObject mine = own(s, "busicards", r);
            return mine == null ? notLoggedIn() : Json.ok("list", Json.values(mine));
        });
        b.type("m1_busicard_add", r -> {
            JsonObject mine = own(s, "busicards", r);
            String refused = mine == null ? "Log in first" : cardRefused(r);
            if (refused != null) {
                return Json.fail(refused);
            }
            String key = String.valueOf(s.next("busicard"));
            mine.add(key, Json.o("primarykey", key, "name", r.str("name").trim(), "mobile", number(r.str("card_mobile"))));
            return Json.ok("primarykey", key);
        });
        b.type("m1_busicard_update", r -> {
            JsonObject card = item(s, "busicards", r);
            String refused = card == null ? "No such card" : cardRefused(r);
            if (refused != null) {
                return Json.fail(refused);
            }
            card.addProperty("name", r.str("name").trim());
            card.addProperty("mobile", number(r.str("card_mobile")));
            return Json.ok();
        });
        b.type("m1_busicard_delete", r -> {
            JsonObject mine = own(s, "busicards", r);
            return mine == null || mine.remove(r.str("primarykey")) == null ? Json.fail("No such card") : Json.ok();
        });
    }

    /** A number as the app may write it ("+86 138-1111-2222"), plain. */
    static String number(String n) {
        return State.mobile(n == null ? "" : n.replaceAll("[\\s()-]", ""));
    }

    static JsonObject notLoggedIn() {
        return Json.fail("Log in first");
    }

    /** The caller's part of a collection by owner (made empty when missing); null without a session. */
    static JsonObject own(State s, String collection, Backend.Request r) {
        JsonObject a = s.obj("sessions").has(r.str("sessionid")) ? r.user() : null;
        if (a == null) {
            return null;
        }
        String mobile = Json.str(a, "mobile");
        if (!s.obj(collection).has(mobile)) {
            s.obj(collection).add(mobile, new JsonObject());
        }
        return s.obj(collection).getAsJsonObject(mobile);
    }

    /** The caller's entry of the body's primarykey, or null. */
    static JsonObject item(State s, String collection, Backend.Request r) {
        JsonObject mine = own(s, collection, r);
        JsonElement e = mine == null ? null : mine.get(r.str("primarykey"));
        return e == null ? null : e.getAsJsonObject();
    }

    static String cardRefused(Backend.Request r) {
        return r.str("name").trim().isEmpty() ? "The name is empty"
                : number(r.str("card_mobile")).matches("[0-9]{5,20}") ? null : "Not a mobile number: " + r.str("card_mobile");
    }

    static long added(JsonObject friend) {
        return friend.has("added") ? friend.get("added").getAsLong() : 0;
    }

    /** The caller's friends as frequent contacts, most recently added first, one page of them. */
    static JsonObject frequent(State s, Backend.Request r) {
        String mobile = number(r.str("mobile"));
        if (s.account(mobile) == null) {
            return Json.o("status", "2", "desc", "Unknown user " + r.str("mobile"));
        }
        List<JsonObject> friends = new ArrayList<>();
        JsonElement mine = s.obj("friends").get(mobile);
        for (JsonElement f : mine == null ? new JsonArray() : Json.values(mine.getAsJsonObject())) {
            friends.add(f.getAsJsonObject());
        }
        friends.sort((x, y) -> Long.compare(added(y), added(x)));
        int size = r.str("pagesize").matches("[0-9]+") ? Math.max(1, Integer.parseInt(r.str("pagesize"))) : 20;
        int page = r.str("pageno").matches("[0-9]+") ? Math.max(1, Integer.parseInt(r.str("pageno"))) : 1;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(friends.size(), page * size); i++) {
            JsonObject f = friends.get(i);
            JsonObject a = s.account(Json.str(f, "mobile"));
            String name = !Json.str(f, "remark").isEmpty() ? Json.str(f, "remark") : a != null ? Json.str(a, "nickname") : Json.str(f, "mobile");
            list.add(Json.o("contact_name", name, "contact_mobile", Json.str(f, "mobile"), "contact_desc", "", "header_img", "",
                    "call_times", "0", "p2p_times", "0", "email_times", "0", "communication_times", "0",
                    "update_time", time.format(new Date(added(f)))));
        }
        return Json.ok("user_mobile", mobile, "frequent_contact_list", list);
    }
}
