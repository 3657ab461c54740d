/*
 * Backend stand-in, section F: conferences. Each account's personal conference room, reserved
 * meetings (the list of the conference tab, together with the live reservations of LiveTypes),
 * a group's meeting (in the room of the group's id), joining by conference number, the running
 * meeting's info, invites, screen sharing and its end.
 * The call itself (SIP media) stays with the app's org.linphone stand-in; a member counts as
 * joined once the app asks for its live mode, which it does just before dialling in.
 * State: confrooms {confId: {confId, confPass, creator, name, members {mobile: {...}}, invited
 * [mobile], shareMobile}}, confreservations {reservationid: {reservationid, confId, confPass,
 * confName, optUser, startTime, endTime, ...}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ConfTypes {
    /** Reservation fields the app sends and reads back as they were given. */
    static final String[] RESERVATION = {"confName", "confType", "accessPass", "remindType", "timeZone", "startTime",
            "endTime", "repeatType", "repeatParams", "repeatStopTime"};

    static void register(Backend b) {
        State s = b.state;
        b.type("video_conf_get_my_confroom_info", r -> {
            JsonObject me = caller(s, r);
            if (me == null) {
                return Json.fail("unknown account");
            }
            JsonObject room = personalRoom(s, Json.str(me, "mobile"));
            return Json.ok("confId", Json.str(room, "confId"), "confPass", Json.str(room, "confPass"));
        });
        b.type("video_confId_by_confPass", r -> {
            JsonObject room = roomByPass(s, r.str("confPass"));
            return room == null ? Json.fail("No meeting has this number") : Json.ok("confId", Json.str(room, "confId"));
        });
        b.type("video_conf_reservation_add", r -> reserve(s, r, null));
        b.type("video_conf_reservation_update", r -> reserve(s, r, mine(s, r)));
        b.type("video_conf_reservation_del", r -> {
            JsonObject reservation = mine(s, r);
            if (reservation == null) {
                return Json.fail("No such meeting of yours");
            }
            s.obj("confreservations").remove(Json.str(reservation, "reservationid"));
            return Json.ok();
        });
        b.type("video_conf_reservation_info_query", r -> {
            JsonObject reservation = find(s, "confreservations", r.str("reservationid"));
            return reservation == null ? Json.fail("No such meeting") : okCopy(reservation);
        });
        b.type("video_reserve_mylist", r -> {
            JsonObject me = caller(s, r);
            if (me == null) {
                return Json.fail("unknown account");
            }
            JsonArray datas = new JsonArray();
            for (JsonElement e : Json.values(s.obj("confreservations"))) {
                JsonObject c = e.getAsJsonObject();
                if (Json.str(me, "mobile").equals(Json.str(c, "optUser"))) {
                    datas.add(Json.o("reserveId", Json.str(c, "reservationid"), "reserveType", "1",
                            "name", Json.str(c, "confName"), "startTime", Json.str(c, "startTime"),
                            "endTime", Json.str(c, "endTime"), "liveAnchor", "", "liveIntro", "", "liveSaved", "",
                            "liveReserveState", "", "liveId", "", "groupId", "", "confId", Json.str(c, "confId"),
                            "confPass", Json.str(c, "confPass"), "confRepeatType", Json.str(c, "repeatType")));
                }
            }
            datas.addAll(LiveTypes.reservationsOf(s, Json.str(me, "onconUUID")));
            return Json.ok("datas", datas);
        });
        b.type("video_conf_client_share_query", r -> {
            JsonObject me = caller(s, r);
            JsonObject reservation = find(s, "confreservations", r.str("reservationid"));
            JsonObject room = reservation != null ? find(s, "confrooms", Json.str(reservation, "confId"))
                    : find(s, "confrooms", r.str("confId"));
            if (me == null || room == null) {
                return Json.fail(me == null ? "unknown account" : "No such meeting");
            }
            String text = Json.str(me, "nickname") + " invites you to the meeting \""
                    + (reservation == null ? Json.str(room, "name") : Json.str(reservation, "confName")) + "\""
                    + (reservation == null ? "" : " (" + Json.str(reservation, "startTime") + " - " + Json.str(reservation, "endTime") + ")")
                    + ". Meeting number: " + Json.str(room, "confPass")
                    + (reservation == null || Json.str(reservation, "accessPass").isEmpty() ? "" : ", password: " + Json.str(reservation, "accessPass"));
            return Json.ok("shareText", text);
        });
        b.type("video_conf_info_for_share", r -> {
            JsonObject room = roomByPass(s, r.str("confPass"));
            if (room == null) {
                return Json.fail("No meeting has this number");
            }
            JsonObject creator = s.account(Json.str(room, "creator"));
            return Json.ok("confId", Json.str(room, "confId"), "confName", Json.str(room, "name"),
                    "startTime", Json.str(room, "started"), "endTime", Json.str(room, "ended"),
                    "confState", running(room) ? "1" : "0", "confCreatorName", Json.str(creator, "nickname"));
        });
        b.type("video_conf_get_conf_pass", r -> {
            JsonObject room = find(s, "confrooms", r.str("conf_id"));
            return room == null ? Json.fail("No such meeting") : Json.ok("conf_pass", Json.str(room, "confPass"));
        });
        b.type("video_conf_user_live_mode_query", r -> {
            JsonObject me = caller(s, r);
            JsonObject group = GroupTypes.group(s, r.str("conf_id"));
            // a group's meeting is held in the room of the group's id, made when a member first joins
            JsonObject room = me != null && group != null && GroupTypes.isMember(group, Json.str(me, "mobile"))
                    ? room(s, r.str("conf_id"), Json.str(group, "creator"), Json.str(group, "name")) : find(s, "confrooms", r.str("conf_id"));
            if (me == null || room == null) {
                return Json.fail(me == null ? "unknown account" : "No such meeting");
            }
            String mobile = Json.str(me, "mobile");
            if (!running(room)) {
                room.addProperty("started", now());
                room.addProperty("ended", "");
            }
            room.getAsJsonObject("members").add(mobile, Json.o("mobile", mobile, "memberName", Json.str(me, "nickname"),
                    "mic", r.str("optMic"), "camera", r.str("optCamera"), "joined", now()));
            return Json.ok("live_mode", Json.o("live_url", liveUrl(r, room)));
        });
        b.type("video_conf_get_conf_info", r -> {
            JsonObject room = find(s, "confrooms", r.str("conf_id"));
            if (room == null) {
                return Json.fail("No such meeting");
            }
            JsonArray members = new JsonArray();
            for (Map.Entry<String, JsonElement> e : room.getAsJsonObject("members").entrySet()) {
                JsonObject m = e.getValue().getAsJsonObject();
                boolean host = e.getKey().equals(Json.str(room, "creator"));
                members.add(Json.o("mobile", e.getKey(), "memberid", e.getKey(), "memberName", Json.str(m, "memberName"),
                        "call_status", "1", "speak", "1", "floor", "0", "hear", "1", "talking", "0",
                        "video", Json.str(m, "camera"), "live_mode", Json.o("live_state", "1", "rec_opt", host ? "1" : "0",
                                "audio_state", Json.str(m, "mic"), "video_state", Json.str(m, "camera"), "live_url", liveUrl(r, room))));
            }
            return Json.ok("meeting_id", Json.str(room, "creator"), "serialize_num", "1", "conf_status", running(room) ? "1" : "0",
                    "conf_mode", "1", "conf_pass", Json.str(room, "confPass"), "muteMode", "0", "joinMode", "1",
                    "shareMobile", Json.str(room, "shareMobile"), "mainScreen", "", "memberlist", members);
        });
        b.type("video_conf_invite_notify", r -> invite(s, r, r.str("conf_id")));
        b.type("video_conf_member_call", r -> invite(s, r, r.str("confId")));
        b.type("video_conf_mode_change", r -> {
            // confMode "2" starts the caller's screen share, "1" ends it; status "3": another member shares
            JsonObject room = find(s, "confrooms", r.str("confId"));
            String mobile = State.mobile(r.str("userId"));
            if (room == null || !room.getAsJsonObject("members").has(mobile)) {
                return Json.fail(room == null ? "No such meeting" : "You are not in this meeting");
            }
            String sharer = Json.str(room, "shareMobile");
            if ("2".equals(r.str("confMode")) && !sharer.isEmpty() && !sharer.equals(mobile)) {
                return Json.o("status", "3", "desc", "Another member is sharing the screen");
            }
            room.addProperty("shareMobile", "2".equals(r.str("confMode")) ? mobile : "");
            return Json.ok();
        });
        b.type("video_conf_member_exit", r -> {
            JsonObject room = find(s, "confrooms", r.str("confId"));
            if (room == null || !room.getAsJsonObject("members").has(State.mobile(r.str("userId")))) {
                return Json.fail(room == null ? "No such meeting" : "You are not in this meeting");
            }
            room.getAsJsonObject("members").remove(State.mobile(r.str("userId")));
            if (!running(room)) {
                room.addProperty("ended", now());
            }
            return Json.ok();
        });
        b.type("video_conf_destroy", r -> {
            JsonObject room = find(s, "confrooms", r.str("confId"));
            if (room == null || !Json.str(room, "creator").equals(State.mobile(r.str("userId")))) {
                return Json.fail(room == null ? "No such meeting" : "Only the host can end this meeting");
            }
            room.add("members", new JsonObject());
            room.add("invited", new JsonArray());
            room.addProperty("ended", now());
            return Json.ok();
        });
    }

    /**
     * The account a request comes from: that of its session, else the first account named by
     * the fields the senders use for the caller (a mobile number or an onconUUID).
     */
    static JsonObject caller(State s, Backend.Request r) {
        if (s.obj("sessions").has(r.str("sessionid"))) {
            return s.account(s.obj("sessions").get(r.str("sessionid")).getAsString());
        }
        for (String key : new String[]{"fromusername", "opt_user_id", "optUser", "mobile", "username", "userId",
                "operatorUUID", "onconUUID", "liveCreator", "operator", "viewer", "oncon_userid"}) {
            String value = r.str(key);
            JsonObject a = value.isEmpty() ? null : s.account(value) != null ? s.account(value) : AccountTypes.byUuid(s, value);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** A copy of the object with status "0", as an answer whose fields are those kept. */
    static JsonObject okCopy(JsonObject o) {
        JsonObject answer = o.deepCopy();
        answer.addProperty("status", "0");
        return answer;
    }

    static JsonObject find(State s, String collection, String id) {
        JsonElement e = id.isEmpty() ? null : s.obj(collection).get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The room of this id, made (with a new conference number) when there is none yet. */
    static JsonObject room(State s, String confId, String creator, String name) {
        JsonObject room = find(s, "confrooms", confId);
        if (room == null) {
            room = Json.o("confId", confId, "confPass", String.valueOf(800000000L + s.next("confpass")), "creator", creator,
                    "name", name, "started", "", "ended", "");
            room.add("members", new JsonObject());
            room.add("invited", new JsonArray());
            s.obj("confrooms").add(confId, room);
        }
        return room;
    }

    static JsonObject personalRoom(State s, String mobile) {
        for (Map.Entry<String, JsonElement> e : s.obj("confrooms").entrySet()) {
            if (mobile.equals(Json.str(e.getValue().getAsJsonObject(), "personal"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        JsonObject a = s.account(mobile);
        // numbered apart from the groups, whose meetings are held in rooms of the group's id
        JsonObject room = room(s, String.valueOf(700000000L + s.next("confroom")), mobile, Json.str(a, "nickname") + "'s meeting room");
        room.addProperty("personal", mobile);
        return room;
    }

    static JsonObject roomByPass(State s, String confPass) {
        String number = confPass.replace(" ", "");
        for (Map.Entry<String, JsonElement> e : s.obj("confrooms").entrySet()) {
            if (!number.isEmpty() && number.equals(Json.str(e.getValue().getAsJsonObject(), "confPass"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    static boolean running(JsonObject room) {
        return room.getAsJsonObject("members").size() > 0;
    }

    static String liveUrl(Backend.Request r, JsonObject room) {
        return "rtmp://" + r.exchange.getRequestHeaders().getFirst("Host") + "/conf/" + Json.str(room, "confId");
    }

    /** The caller's own reservation named by the request, or null. */
    static JsonObject mine(State s, Backend.Request r) {
        JsonObject reservation = find(s, "confreservations", r.str("reservationid"));
        JsonObject me = caller(s, r);
        return reservation == null || me == null || !Json.str(me, "mobile").equals(Json.str(reservation, "optUser")) ? null : reservation;
    }

    /**
     * A new reservation (existing null) or a change of one; the meeting takes place in the
     * caller's personal room (confType 1) or in the room of the id picked, a group's (2).
     */
    static JsonObject reserve(State s, Backend.Request r, JsonObject existing) {
        JsonObject me = caller(s, r);
        if (me == null || existing == null && !r.str("reservationid").isEmpty()) {
            return Json.fail(me == null ? "unknown account" : "No such meeting of yours");
        }
        if (r.str("confName").trim().isEmpty()) {
            return Json.fail("The meeting has no name");
        }
        String mobile = Json.str(me, "mobile");
        JsonObject room = "1".equals(r.str("confType")) ? personalRoom(s, mobile)
                : r.str("confId").isEmpty() ? null : room(s, r.str("confId"), mobile, r.str("confName"));
        if (room == null) {
            return Json.fail("Pick a meeting id");
        }
        JsonObject reservation = existing != null ? existing
                : Json.o("reservationid", String.valueOf(s.next("reservation")), "optUser", mobile);
        for (String key : RESERVATION) {
            reservation.addProperty(key, r.str(key));
        }
        reservation.addProperty("confId", Json.str(room, "confId"));
        reservation.addProperty("confPass", Json.str(room, "confPass"));
        s.obj("confreservations").add(Json.str(reservation, "reservationid"), reservation);
        return Json.ok("confPass", Json.str(room, "confPass"), "reservationid", Json.str(reservation, "reservationid"));
    }

    /** Invites accounts (tousername, comma separated) to a meeting the caller is in or hosts. */
    static JsonObject invite(State s, Backend.Request r, String confId) {
        JsonObject me = caller(s, r);
        JsonObject room = find(s, "confrooms", confId);
        if (me == null || room == null) {
            return Json.fail(me == null ? "unknown account" : "No such meeting");
        }
        String mobile = Json.str(me, "mobile");
        if (!mobile.equals(Json.str(room, "creator")) && !room.getAsJsonObject("members").has(mobile)) {
            return Json.fail("You are not in this meeting");
        }
        for (String to : r.str("tousername").split(",")) {
            if (s.account(to) == null) {
                return Json.fail("Not a user: " + to);
            }
            room.getAsJsonArray("invited").add(State.mobile(to));
        }
        return Json.ok();
    }
}
