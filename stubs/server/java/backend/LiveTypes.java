/*
 * Backend stand-in, section G: live broadcasts of a group. Starting a live (one at a time per
 * group, where the group's live right allows it), the lists (running and ended ones of the
 * caller's groups, those the caller made, the group's running one), a live's info, renaming,
 * heartbeats and views while it runs, its end and deletion, and the live reservations of the
 * conference tab. The camera and RTMP publisher stay the app's stand-ins: the push and play
 * addresses handed out name this server but nothing is streamed.
 * State: lives {liveId: {liveId, liveName, liveCreator (onconUUID), liveCreatorUsername (mobile),
 * groupId, liveStatus "1" running / "0" ended / "2" deleted, viewers [...], ...}}, liverights
 * {groupId: "1" | "0"}, livereservations {reserveId: {...}}. Groups are read from "groups".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

public class LiveTypes {
    /** Reservation fields the app sends and reads back as they were given. */
    static final String[] RESERVATION = {"liveName", "liveAnchor", "liveStartTime", "liveEndTime", "liveIntro"};

    static void register(Backend b) {
        State s = b.state;
        b.type("videolive_right_get", r -> Json.ok("liveRight", right(s, r.str("groupId"))));
        b.type("videolive_right_set", r -> {
            JsonObject group = ConfTypes.find(s, "groups", r.str("groupId"));
            if (group == null || !Json.str(group, "creator").equals(State.mobile(r.str("operator")))) {
                return Json.fail(group == null ? "No such group" : "Only the group's creator can change this");
            }
            s.obj("liverights").addProperty(r.str("groupId"), "0".equals(r.str("liveRight")) ? "0" : "1");
            return Json.ok();
        });
        b.type("videolive_start", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            String groupId = r.str("groupId");
            if (me == null || groupId.isEmpty()) {
                return Json.fail(me == null ? "unknown account" : "A live belongs to a group");
            }
            if (!"1".equals(right(s, groupId))) {
                return Json.fail("This group does not allow lives");
            }
            if (running(s, groupId) != null) {
                return Json.fail("A live is already running in this group");
            }
            String liveId = String.valueOf(s.next("live"));
            String host = r.exchange.getRequestHeaders().getFirst("Host");
            JsonObject live = Json.o("liveId", liveId, "liveName", r.str("liveName").isEmpty()
                            ? Json.str(me, "nickname") + "'s live" : r.str("liveName"),
                    "liveCreator", Json.str(me, "onconUUID"), "liveCreatorUsername", Json.str(me, "mobile"),
                    "liveAnchor", r.str("liveAnchor"), "groupId", groupId, "reserveId", r.str("reserveId"),
                    "save", r.str("save"), "liveStatus", "1", "liveStartTime", ConfTypes.now(), "liveLengthTime", "0",
                    "createTime", ConfTypes.now(), "roomId", groupId, "roomKey", groupId,
                    "liveUrl", "rtmp://" + host + "/live/" + liveId, "playUrl", "rtmp://" + host + "/live/" + liveId,
                    "recordUrl", "", "shareUrl", "http://" + host + "/live/share/" + liveId);
            live.add("viewers", new JsonArray());
            s.obj("lives").add(liveId, live);
            JsonObject reservation = ConfTypes.find(s, "livereservations", r.str("reserveId"));
            if (reservation != null) {
                reservation.addProperty("liveId", liveId);
                reservation.addProperty("groupId", groupId);
                reservation.addProperty("liveReserveState", "1");
            }
            return answer(live);
        });
        b.type("videolive_get", r -> {
            JsonObject live = ConfTypes.find(s, "lives", r.str("liveId"));
            return live == null ? Json.fail("No such live") : answer(live);
        });
        b.type("videolive_heartbeat", r -> {
            JsonObject live = ConfTypes.find(s, "lives", r.str("liveId"));
            if (live == null || !"1".equals(Json.str(live, "liveStatus"))) {
                return Json.fail("This live has ended");
            }
            live.addProperty("heartbeat", ConfTypes.now());
            return Json.ok();
        });
        b.type("videolive_view", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            JsonObject live = ConfTypes.find(s, "lives", r.str("liveId"));
            if (me == null || live == null || "2".equals(Json.str(live, "liveStatus"))) {
                return Json.fail(me == null ? "unknown account" : "No such live");
            }
            live.getAsJsonArray("viewers").add(Json.o("liveId", r.str("liveId"), "viewer", Json.str(me, "onconUUID"),
                    "mobile", Json.str(me, "mobile"), "viewTime", ConfTypes.now(), "viewType", r.str("viewType"),
                    "res", r.str("res"), "referer", r.str("referer")));
            return Json.ok();
        });
        b.type("videolive_name_update", r -> {
            JsonObject live = own(s, r);
            if (live == null || r.str("liveName").trim().isEmpty()) {
                return Json.fail(live == null ? "No such live of yours" : "The name is empty");
            }
            live.addProperty("liveName", r.str("liveName").trim());
            return Json.ok();
        });
        b.type("videolive_end", r -> {
            JsonObject live = own(s, r);
            if (live == null || !"1".equals(Json.str(live, "liveStatus"))) {
                return Json.fail(live == null ? "No such live of yours" : "This live has ended");
            }
            live.addProperty("liveStatus", "0");
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Json.str(live, "liveStartTime")).getTime();
            live.addProperty("liveLengthTime", String.valueOf((System.currentTimeMillis() - start) / 1000));
            if ("1".equals(Json.str(live, "save"))) {
                live.addProperty("recordUrl", Json.str(live, "playUrl").replace("rtmp://", "http://") + ".mp4");
            }
            return Json.ok();
        });
        b.type("videolive_delete", r -> {
            JsonObject live = own(s, r);
            if (live == null || "1".equals(Json.str(live, "liveStatus"))) {
                return Json.fail(live == null ? "No such live of yours" : "End the live first");
            }
            live.addProperty("liveStatus", "2");
            return Json.ok();
        });
        b.type("videolive_doing", r -> {
            JsonObject live = running(s, r.str("groupId"));
            return live == null ? Json.ok() : Json.ok("data", answer(live));
        });
        b.type("videolive_mylist", r -> list(s, r, false));
        b.type("videolive_mycreate", r -> list(s, r, true));
        b.type("videolive_share_query", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            JsonObject live = ConfTypes.find(s, "lives", r.str("liveId"));
            JsonObject reservation = ConfTypes.find(s, "livereservations", r.str("reserveId"));
            if (me == null || live == null && reservation == null) {
                return Json.fail(me == null ? "unknown account" : "No such live");
            }
            JsonObject about = live != null ? live : reservation;
            String url = live != null ? Json.str(live, "shareUrl")
                    : "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/live/reserve/" + r.str("reserveId");
            return Json.ok("shareText", Json.str(me, "nickname") + " invites you to the live \"" + Json.str(about, "liveName") + "\"",
                    "shareUrl", url);
        });
        b.type("videolive_reserve_add", r -> {
            JsonObject me = ConfTypes.caller(s, r);
            if (me == null || r.str("liveName").trim().isEmpty()) {
                return Json.fail(me == null ? "unknown account" : "The live has no name");
            }
            JsonObject reservation = Json.o("reserveId", String.valueOf(s.next("livereserve")),
                    "operatorUUID", Json.str(me, "onconUUID"), "liveReserveState", "0", "liveId", "", "groupId", "");
            s.obj("livereservations").add(Json.str(reservation, "reserveId"), reserve(reservation, r));
            return Json.ok("reserveId", Json.str(reservation, "reserveId"));
        });
        b.type("videolive_reserve_update", r -> {
            JsonObject reservation = ownReservation(s, r);
            if (reservation == null || r.str("liveName").trim().isEmpty()) {
                return Json.fail(reservation == null ? "No such live of yours" : "The live has no name");
            }
            reserve(reservation, r);
            return Json.ok();
        });
        b.type("videolive_reserve_delete", r -> {
            JsonObject reservation = ownReservation(s, r);
            if (reservation == null) {
                return Json.fail("No such live of yours");
            }
            s.obj("livereservations").remove(r.str("reserveId"));
            return Json.ok();
        });
        b.type("videolive_reserve_get", r -> {
            JsonObject reservation = ConfTypes.find(s, "livereservations", r.str("reserveId"));
            if (reservation == null) {
                return Json.fail("No such live");
            }
            JsonObject answer = ConfTypes.okCopy(reservation);
            answer.addProperty("liveSaved", Json.str(reservation, "save"));
            return answer;
        });
    }

    /** The group's live right: as its creator set it, else allowed. */
    static String right(State s, String groupId) {
        return s.obj("liverights").has(groupId) ? s.obj("liverights").get(groupId).getAsString() : "1";
    }

    static JsonObject running(State s, String groupId) {
        for (JsonElement e : Json.values(s.obj("lives"))) {
            JsonObject live = e.getAsJsonObject();
            if (groupId.equals(Json.str(live, "groupId")) && "1".equals(Json.str(live, "liveStatus"))) {
                return live;
            }
        }
        return null;
    }

    /** The live as the app reads it: its fields and status "0", without the viewers. */
    static JsonObject answer(JsonObject live) {
        JsonObject answer = ConfTypes.okCopy(live);
        answer.remove("viewers");
        return answer;
    }

    /** The caller's own live named by the request (operator: onconUUID or mobile), or null. */
    static JsonObject own(State s, Backend.Request r) {
        JsonObject me = ConfTypes.caller(s, r);
        JsonObject live = ConfTypes.find(s, "lives", r.str("liveId"));
        return me == null || live == null || !Json.str(me, "onconUUID").equals(Json.str(live, "liveCreator")) ? null : live;
    }

    /**
     * Lives of the caller's groups and the caller's own, newest first (mine: only the caller's),
     * of one group when the request names it; deleted ones are left out.
     */
    static JsonObject list(State s, Backend.Request r, boolean mine) {
        JsonObject me = ConfTypes.caller(s, r);
        if (me == null) {
            return Json.fail("unknown account");
        }
        JsonArray datas = new JsonArray();
        for (JsonElement e : Json.values(s.obj("lives"))) {
            JsonObject live = e.getAsJsonObject();
            JsonObject group = ConfTypes.find(s, "groups", Json.str(live, "groupId"));
            boolean member = group != null && group.has("members") && group.getAsJsonArray("members").contains(me.get("mobile"));
            boolean own = Json.str(me, "onconUUID").equals(Json.str(live, "liveCreator"));
            if (!"2".equals(Json.str(live, "liveStatus")) && (own || !mine && member)
                    && (r.str("groupId").isEmpty() || r.str("groupId").equals(Json.str(live, "groupId")))) {
                datas.add(answer(live));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = datas.size() - 1; i >= 0; i--) {
            newestFirst.add(datas.get(i));
        }
        return Json.ok("datas", newestFirst);
    }

    static JsonObject reserve(JsonObject reservation, Backend.Request r) {
        for (String key : RESERVATION) {
            reservation.addProperty(key, r.str(key));
        }
        reservation.addProperty("save", r.str("save"));
        return reservation;
    }

    static JsonObject ownReservation(State s, Backend.Request r) {
        JsonObject me = ConfTypes.caller(s, r);
        JsonObject reservation = ConfTypes.find(s, "livereservations", r.str("reserveId"));
        return me == null || reservation == null || !Json.str(me, "onconUUID").equals(Json.str(reservation, "operatorUUID"))
                ? null : reservation;
    }

    /** The caller's live reservations as rows of the conference tab's list (reserveType "2"). */
    static JsonArray reservationsOf(State s, String onconUUID) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : Json.values(s.obj("livereservations"))) {
            JsonObject l = e.getAsJsonObject();
            if (onconUUID.equals(Json.str(l, "operatorUUID"))) {
                rows.add(Json.o("reserveId", Json.str(l, "reserveId"), "reserveType", "2", "name", Json.str(l, "liveName"),
                        "startTime", Json.str(l, "liveStartTime"), "endTime", Json.str(l, "liveEndTime"),
                        "liveAnchor", Json.str(l, "liveAnchor"), "liveIntro", Json.str(l, "liveIntro"),
                        "liveSaved", Json.str(l, "save"), "liveReserveState", Json.str(l, "liveReserveState"),
                        "liveId", Json.str(l, "liveId"), "groupId", Json.str(l, "groupId"), "confId", "", "confPass", "",
                        "confRepeatType", ""));
            }
        }
        return rows;
    }
}
