/*
 * Backend stand-in, section D: the group service that the app reaches over common_https
 * (NetInterface of the IM core): create, the groups of a user, members and roles, add, leave and
 * remove, rename, dissolve and the join request. The requests carry no session: the acting user is
 * the one the body names (creator, username, subject, joiner), and must be an account.
 * State: groups {groupid: {groupid, name, creator, roomtype, members: [mobile, ...],
 * roles: {mobile: "owner" | "member"}}} (shared with the XMPP stand-in, which fans group messages
 * out to the members), group_joins {groupid: {joiner: {reason, time}}}. A group's circle space
 * (its mspaceUrl) is the page /groupspace/{groupid}: its members and their public friend-circle posts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class GroupTypes {
    static final String OWNER = "owner";
    static final String MEMBER = "member";

    static void register(Backend b) {
        State s = b.state;
        b.type("group_add", r -> {
            String creator = State.mobile(r.str("creator"));
            if (s.account(creator) == null) {
                return Json.fail("unknown creator");
            }
            if (r.str("name").trim().isEmpty()) {
                return Json.fail("The group name is empty");
            }
            String id = String.valueOf(s.next("groupid"));
            JsonObject g = Json.o("groupid", id, "name", r.str("name").trim(), "creator", creator,
                    "roomtype", r.str("roomtype"), "members", new JsonArray(), "roles", new JsonObject());
            join(g, creator, OWNER);
            for (String m : numbers(r.body.get("members"))) {
                join(g, m, MEMBER);
            }
            s.obj("groups").add(id, g);
            return Json.ok("groupid", id);
        });
        b.type("chatroom_query", r -> {
            String user = State.mobile(r.str("username"));
            if (s.account(user) == null) {
                return Json.fail("unknown user");
            }
            JsonArray rooms = new JsonArray();
            for (JsonElement e : Json.values(s.obj("groups"))) {
                JsonObject g = e.getAsJsonObject();
                if (isMember(g, user)) {
                    rooms.add(Json.o("groupid", Json.str(g, "groupid"), "name", Json.str(g, "name"),
                            "creator", Json.str(g, "creator"), "roomtype", Json.str(g, "roomtype"),
                            "mspaceUrl", b.base() + "/groupspace/" + Json.str(g, "groupid")));
                }
            }
            return Json.ok("chatrooms", rooms);
        });
        b.type("chatroom_members_query", r -> {
            JsonObject g = group(s, r.str("groupid"));
            if (g == null) {
                return Json.fail("unknown group");
            }
            JsonArray all = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                all.add(Json.o("userJID", m.getAsString(), "role", role(g, m.getAsString()), "userType", "1"));
            }
            int start = Math.max(0, intOf(r.str("start")));
            int size = intOf(r.str("page_size"));
            JsonArray page = new JsonArray();
            for (int i = start; i < all.size() && (size <= 0 || i < start + size); i++) {
                page.add(all.get(i));
            }
            return Json.ok("name", Json.str(g, "name"), "creator", Json.str(g, "creator"),
                    "roomtype", Json.str(g, "roomtype"), "members", page);
        });
        b.type("chatroom_member_add", r -> {
            JsonObject g = group(s, r.str("groupid"));
            String user = State.mobile(r.str("username"));
            if (g == null || !isMember(g, user)) {
                return Json.fail(g == null ? "unknown group" : "Only members may invite");
            }
            List<String> added = numbers(r.body.get("members"));
            List<String> roles = numbers(r.body.get("roles"));
            for (int i = 0; i < added.size(); i++) {
                boolean owner = i < roles.size() && OWNER.equals(roles.get(i)) && isOwner(g, user);
                join(g, added.get(i), owner ? OWNER : MEMBER);
            }
            return Json.ok();
        });
        b.type("chatroom_leave", r -> {
            JsonObject g = group(s, r.str("groupid"));
            String user = State.mobile(r.str("username"));
            List<String> targets = numbers(r.body.get("targets"));
            if (g == null || !isMember(g, user)) {
                return Json.fail(g == null ? "unknown group" : "Not a member of this group");
            }
            for (String t : targets) {
                if (!t.equals(user) && (!isOwner(g, user) || t.equals(Json.str(g, "creator")))) {
                    return Json.fail("No right to remove " + t);
                }
            }
            targets.forEach(t -> leave(g, t));
            return Json.ok();
        });
        b.type("m1_chatroom_role_set", r -> {
            JsonObject g = group(s, r.str("groupid"));
            String target = State.mobile(r.str("target"));
            String role = r.str("role");
            if (g == null || !isOwner(g, State.mobile(r.str("username")))) {
                return Json.fail(g == null ? "unknown group" : "Only an owner may set roles");
            }
            if (!isMember(g, target) || !OWNER.equals(role) && !MEMBER.equals(role)) {
                return Json.fail("Not a member or not a role: " + target + " " + role);
            }
            if (MEMBER.equals(role) && (target.equals(Json.str(g, "creator")) || owners(g) == 1 && isOwner(g, target))) {
                return Json.fail("The group keeps its creator as owner");
            }
            g.getAsJsonObject("roles").addProperty(target, role);
            return Json.ok();
        });
        b.type("group_update", r -> {
            JsonObject g = group(s, r.str("groupid"));
            if (g == null || r.str("name").trim().isEmpty()) {
                return Json.fail(g == null ? "unknown group" : "The group name is empty");
            }
            g.addProperty("name", r.str("name").trim());
            return Json.ok();
        });
        b.type("m1_chatroom_dissolution", r -> {
            JsonObject g = group(s, r.str("groupid"));
            if (g == null || !isOwner(g, State.mobile(r.str("subject")))) {
                return Json.fail(g == null ? "unknown group" : "Only an owner may dissolve the group");
            }
            s.obj("groups").remove(Json.str(g, "groupid"));
            s.obj("group_joins").remove(Json.str(g, "groupid"));
            return Json.ok();
        });
        b.type("group_join", r -> {
            JsonObject g = group(s, r.str("groupid"));
            String joiner = State.mobile(r.str("joiner"));
            if (g == null || s.account(joiner) == null) {
                return Json.fail(g == null ? "No group has this number" : "unknown account");
            }
            if (isMember(g, joiner)) {
                return Json.fail("Already a member of this group");
            }
            JsonObject requests = s.obj("group_joins").has(Json.str(g, "groupid"))
                    ? s.obj("group_joins").getAsJsonObject(Json.str(g, "groupid")) : new JsonObject();
            requests.add(joiner, Json.o("reason", r.str("reason"), "time", System.currentTimeMillis()));
            s.obj("group_joins").add(Json.str(g, "groupid"), requests);
            // the group's owners hear of it from the verification sender
            for (java.util.Map.Entry<String, JsonElement> role : g.getAsJsonObject("roles").entrySet()) {
                if (OWNER.equals(role.getValue().getAsString())) {
                    ImServer.send("901", role.getKey(), joiner + " asks to join " + Json.str(g, "name") + ": " + r.str("reason"));
                }
            }
            return Json.ok();
        });
        b.path("/groupspace/", r -> {
            JsonObject g = group(s, r.path.substring("/groupspace/".length()));
            if (g == null) {
                return null;
            }
            Backend.send(r.exchange, 200, space(s, g).getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=UTF-8");
            return Backend.SENT;
        });
    }

    /** The group's circle space: its members, then their public friend-circle posts, newest first. */
    static String space(State s, JsonObject g) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + Json.str(g, "name")
                + "</title></head><body><h1>" + Json.str(g, "name") + "</h1><p>");
        for (JsonElement m : g.getAsJsonArray("members")) {
            page.append(Json.str(s.account(m.getAsString()), "nickname")).append(' ');
        }
        page.append("</p>");
        JsonArray posts = Json.values(s.obj("posts"));
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject post = posts.get(i).getAsJsonObject();
            if (isMember(g, Json.str(post, "mobile")) && CircleTypes.PUBLIC.equals(Json.str(post, "authorityBlog"))) {
                page.append("<p>").append(Json.str(post, "nickName")).append(": ").append(Json.str(post, "title")).append("</p>");
            }
        }
        return page.append("</body></html>").toString();
    }

    static JsonObject group(State s, String id) {
        JsonElement g = s.obj("groups").get(id);
        return g == null ? null : g.getAsJsonObject();
    }

    static boolean isMember(JsonObject g, String mobile) {
        return g.getAsJsonArray("members").contains(new JsonPrimitive(mobile));
    }

    static String role(JsonObject g, String mobile) {
        return Json.str(g.getAsJsonObject("roles"), mobile);
    }

    static boolean isOwner(JsonObject g, String mobile) {
        return isMember(g, mobile) && OWNER.equals(role(g, mobile));
    }

    static int owners(JsonObject g) {
        int n = 0;
        for (JsonElement m : g.getAsJsonArray("members")) {
            n += isOwner(g, m.getAsString()) ? 1 : 0;
        }
        return n;
    }

    static void join(JsonObject g, String mobile, String role) {
        if (!mobile.isEmpty() && !isMember(g, mobile)) {
            g.getAsJsonArray("members").add(mobile);
            g.getAsJsonObject("roles").addProperty(mobile, role);
        }
    }

    static void leave(JsonObject g, String mobile) {
        g.getAsJsonArray("members").remove(new JsonPrimitive(mobile));
        g.getAsJsonObject("roles").remove(mobile);
    }

    /** The numbers of a JSON array (or one value), "0086"/"+86" taken off, blanks left out. */
    static List<String> numbers(JsonElement e) {
        List<String> list = new ArrayList<>();
        JsonArray a = e == null || e.isJsonNull() ? new JsonArray() : e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e != null && e.isJsonPrimitive()) {
            a.add(e);
        }
        for (JsonElement m : a) {
            String v = State.mobile(m.isJsonNull() ? "" : m.getAsString());
            if (!v.isEmpty()) {
                list.add(v);
            }
        }
        return list;
    }

    static int intOf(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
