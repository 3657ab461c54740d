/*
 * Backend stand-in, section L: location. The location server's actions at /onloc (the app's
 * NetConnectMan.HTTP_ADDRESS): POST /onloc/dataInterface/httpServer?action=X with the form body
 * requestJson={"request":<GBK URL-encoded JSON>} (or, for queryWhetherPositioning, the JSON as it
 * is), answered {"response":{"code":"1" on success,"msg",...}}: location reports of a device and
 * its status, the location rule and the templates kept for a device, whether a SIM reports its
 * position (authorized for a company's employees). Beside it the car-use trip types of the typed
 * API (cwt_*): the upload interval, the trip's points with the mileage and time they add up to,
 * and the end of the trip.
 * State: devices {imei: {locations [info...], network, rule [...], <action>: template}},
 * positioning {simId: "1" | "0"}, trips {msisdn: {points [...], started, ended}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LocationTypes {
    /** Seconds between two uploads of a trip's points. */
    static final int POSITION_SECONDS = 30;
    /** Location reports kept per device, the newest. */
    static final int KEPT = 500;
    /** Actions answering what is kept for the device under their own name (set by the company). */
    static final String[] TEMPLATES = {"customerTemplateGet", "infoCollTemplateGet", "customerInfoValidateGet",
            "noticeGet", "attendanceRuleGet", "productGroupGet", "productDirectorTemplateGet"};

    static void register(Backend b) {
        State s = b.state;
        b.path("/onloc/dataInterface/httpServer", r -> {
            JsonObject q = request(r.raw);
            String action = r.query.getOrDefault("action", "");
            JsonObject device = device(s, Json.str(q, "imei"));
            switch (action) {
                case "locationInfo": {
                    if (device == null || !q.has("infoList")) {
                        return answer("0", device == null ? "No device id" : "No location");
                    }
                    JsonArray kept = device.getAsJsonArray("locations");
                    for (JsonElement info : q.getAsJsonObject("infoList").getAsJsonArray("info")) {
                        kept.add(info);
                    }
                    while (kept.size() > KEPT) {
                        kept.remove(0);
                    }
                    return answer("1", "");
                }
                case "mobileStatusUpload":
                    if (device == null) {
                        return answer("0", "No device id");
                    }
                    device.addProperty("network", Json.str(q, "network"));
                    return answer("1", "");
                case "locationRuleGetByImei": {
                    if (device == null || !device.has("rule") || device.getAsJsonArray("rule").size() == 0) {
                        return answer("0", "No location rule for this device");
                    }
                    JsonObject a = answer("1", "");
                    a.getAsJsonObject("response").add("locationRuleGetByImei", device.get("rule").deepCopy());
                    return a;
                }
                case "locationAuthorizeQuery": {
                    JsonObject a = answer("1", "");
                    a.getAsJsonObject("response").addProperty("status", employee(s, sim(q)) ? "1" : "0");
                    return a;
                }
                case "queryWhetherPositioning":
                case "setWhetherPositioning": {
                    if (!employee(s, sim(q))) {
                        return answer("0", "This number may not report its position");
                    }
                    if (action.startsWith("set")) {
                        s.obj("positioning").addProperty(sim(q), "1".equals(Json.str(q, "state")) ? "1" : "0");
                    }
                    JsonObject a = answer("1", "");
                    a.getAsJsonObject("response").addProperty("state", s.obj("positioning").has(sim(q))
                            ? s.obj("positioning").get(sim(q)).getAsString() : "0");
                    return a;
                }
                default:
                    if (device == null || !java.util.Arrays.asList(TEMPLATES).contains(action) || !device.has(action)) {
                        return answer("0", device == null ? "No device id" : "Nothing set for this device");
                    }
                    JsonObject a = answer("1", "");
                    a.getAsJsonObject("response").add(action, device.get(action).deepCopy());
                    return a;
            }
        });
        b.type("cwt_position_time", r -> {
            if (!loggedIn(s, r)) {
                return code("1", "Log in first");
            }
            JsonObject a = code("0", "");
            a.add("data", Json.o("position_time", POSITION_SECONDS));
            return a;
        });
        b.type("cwt_position_upload", r -> {
            if (!loggedIn(s, r) || r.str("msisdn").isEmpty()) {
                return code("1", r.str("msisdn").isEmpty() ? "No car use" : "Log in first");
            }
            JsonObject trip = ConfTypes.find(s, "trips", r.str("msisdn"));
            if (trip == null || !Json.str(trip, "ended").isEmpty()) {
                trip = Json.o("msisdn", r.str("msisdn"), "started", System.currentTimeMillis(), "ended", "");
                trip.add("points", new JsonArray());
                s.obj("trips").add(r.str("msisdn"), trip);
            }
            double meters = 0;
            for (JsonElement p : r.body.getAsJsonArray("points")) {
                trip.getAsJsonArray("points").add(p);
            }
            for (JsonElement p : trip.getAsJsonArray("points")) {
                meters += p.getAsJsonObject().get("distance").getAsDouble();
            }
            double hours = (System.currentTimeMillis() - trip.get("started").getAsLong()) / 3600000.0;
            JsonObject a = code("0", "");
            a.add("data", Json.o("total_mileage", String.format(java.util.Locale.ROOT, "%.1f", meters / 1000), "total_time", String.format(java.util.Locale.ROOT, "%.1f", hours)));
            return a;
        });
        b.type("cwt_car_use_end", r -> {
            String msisdn = "";
            for (String pair : r.str("init_data").split("@")) {
                msisdn = pair.startsWith("msisdn#") ? pair.substring("msisdn#".length()) : msisdn;
            }
            JsonObject trip = ConfTypes.find(s, "trips", msisdn);
            if (s.account(r.str("mobile")) == null || trip == null || !Json.str(trip, "ended").isEmpty()) {
                return code("1", "No car use to end");
            }
            trip.addProperty("ended", ConfTypes.now());
            trip.addProperty("car_id", r.str("car_id"));
            trip.addProperty("use_id", r.str("use_id"));
            return code("0", "");
        });
    }

    /** The JSON of a location server request: the form requestJson={"request":<GBK URL-encoded>}, or the JSON itself. */
    static JsonObject request(byte[] raw) throws Exception {
        String body = new String(raw, StandardCharsets.ISO_8859_1).trim();
        String prefix = "requestJson={\"request\":";
        if (body.startsWith(prefix) && body.endsWith("}")) {
            body = URLDecoder.decode(body.substring(prefix.length(), body.length() - 1), "GBK");
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
        }
        return body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
    }

    static JsonObject answer(String code, String msg) {
        return Json.o("response", Json.o("code", code, "msg", msg));
    }

    static JsonObject code(String code, String msg) {
        return Json.o("code", code, "msg", msg);
    }

    /** The device of this id, made on first use; null without an id. */
    static JsonObject device(State s, String imei) {
        if (imei.isEmpty()) {
            return null;
        }
        if (!s.obj("devices").has(imei)) {
            JsonObject device = Json.o("imei", imei);
            device.add("locations", new JsonArray());
            s.obj("devices").add(imei, device);
        }
        return s.obj("devices").getAsJsonObject(imei);
    }

    static String sim(JsonObject q) {
        return State.mobile(!Json.str(q, "simId").isEmpty() ? Json.str(q, "simId") : Json.str(q, "simid"));
    }

    /** Whether the number is a company's employee, whose company may have its position reported. */
    static boolean employee(State s, String mobile) {
        for (JsonElement e : Json.values(s.obj("employees"))) {
            if (!mobile.isEmpty() && mobile.equals(Json.str(e.getAsJsonObject(), "emp_mobile"))) {
                return true;
            }
        }
        return false;
    }

    static boolean loggedIn(State s, Backend.Request r) {
        return s.obj("sessions").has(r.str("sessionid"))
                && s.obj("sessions").get(r.str("sessionid")).getAsString().equals(State.mobile(r.str("mobile")));
    }
}
