/*
 * Backend stand-in, section I: the app centre. The apps a user has (get_personal_applist: the apps
 * for everyone and those of the enterprise asked for, when the user works there), the record of
 * apps opened, the functions of the chats' more bar (get_function_list: those of the biz code
 * asked for, else all), and the web apps themselves: /webapps/{id}/index.html is the page an app's
 * or function's load_url names (it greets the mobile of the query), /webapps/{id}.zip the package
 * an install_url names (that page and webprofile.json under {id}/). State: apps {app_id: {app_id,
 * app_name, app_type, app_version, attr_code, attr_name, priority, load_url, install_url,
 * enter_code ("" for everyone), desc}} (seeded; a url starting with "/" is on this server),
 * functions {appid: {appid, app_name, app_type, platform, load_url, app_logo, sort, biz_code
 * (100, 200, 300: a group of room type 1, 2, 3; 700: a one-to-one chat), app_version, desc}}
 * (seeded), appusage {mobile: {app_id: {count, last}}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppCentreTypes {
    /** The enter code of a user in no enterprise (the app's default). */
    static final String NO_ENTERPRISE = "9999";

    static void register(Backend b) {
        State s = b.state;
        b.type("get_personal_applist", r -> {
            String mobile = State.mobile(r.str("mobile"));
            if (s.account(mobile) == null) {
                return Json.fail("unknown account");
            }
            String enterCode = r.str("enter_code").isEmpty() ? NO_ENTERPRISE : r.str("enter_code");
            JsonObject employee = employee(s, enterCode, mobile);
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.values(s.obj("apps"))) {
                JsonObject app = e.getAsJsonObject();
                String owner = Json.str(app, "enter_code");
                if (owner.isEmpty() || owner.equals(enterCode) && employee != null) {
                    app.addProperty("load_url", url(b, Json.str(app, "load_url")));
                    app.addProperty("install_url", url(b, Json.str(app, "install_url")));
                    app.addProperty("app_logo", Json.str(app, "app_logo"));
                    app.addProperty("app_rel_time", Json.str(app, "app_rel_time"));
                    list.add(app);
                }
            }
            JsonObject company = s.obj("companies").getAsJsonObject(enterCode);
            return Json.ok("enter_code", enterCode, "emp_id", employee == null ? "" : Json.str(employee, "emp_id"),
                    "enter_name", company == null ? "" : Json.str(company, "enter_name"), "applist", list);
        });
        b.type("get_function_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.values(s.obj("functions"))) {
                JsonObject func = e.getAsJsonObject();
                if (r.str("biz_code").isEmpty() || r.str("biz_code").equals(Json.str(func, "biz_code"))) {
                    func.addProperty("load_url", url(b, Json.str(func, "load_url")));
                    list.add(func);
                }
            }
            return Json.ok("applist", list);
        });
        b.type("set_app_use_record", r -> {
            String mobile = State.mobile(r.str("user_mobile"));
            if (s.account(mobile) == null || !s.obj("apps").has(r.str("appid"))) {
                return Json.fail(s.account(mobile) == null ? "unknown account" : "No such app");
            }
            if (!s.obj("appusage").has(mobile)) {
                s.obj("appusage").add(mobile, new JsonObject());
            }
            JsonObject mine = s.obj("appusage").getAsJsonObject(mobile);
            JsonObject use = mine.has(r.str("appid")) ? mine.getAsJsonObject(r.str("appid")) : Json.o("count", 0);
            use.addProperty("count", use.get("count").getAsInt() + 1);
            use.addProperty("last", r.str("click_time"));
            mine.add(r.str("appid"), use);
            return Json.ok();
        });
        b.path("/webapps/", r -> {
            String rest = r.path.substring("/webapps/".length());
            boolean zip = rest.endsWith(".zip");
            String id = zip ? rest.substring(0, rest.length() - 4) : rest.split("/")[0];
            JsonElement app = s.obj("apps").has(id) ? s.obj("apps").get(id) : s.obj("functions").get(id);
            if (app == null) {
                return null;
            }
            String page = page(s, app.getAsJsonObject(), r.query.getOrDefault("mobile", ""));
            if (!zip) {
                Backend.send(r.exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
                return Backend.SENT;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(id + "/webprofile.json"));
                out.write(Json.o("version", Json.str(app.getAsJsonObject(), "app_version")).toString().getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry(id + "/index.html"));
                out.write(page.getBytes(StandardCharsets.UTF_8));
            }
            Backend.send(r.exchange, 200, bytes.toByteArray(), "application/zip");
            return Backend.SENT;
        });
    }

    /** The web app's page: its name and description, greeting the account of this mobile. */
    static String page(State s, JsonObject app, String mobile) {
        JsonObject account = s.account(mobile);
        return "<html><head><meta charset=\"utf-8\"><title>" + Json.str(app, "app_name") + "</title></head><body><h1>"
                + Json.str(app, "app_name") + "</h1><p>" + Json.str(app, "desc") + "</p>"
                + (account == null ? "" : "<p>Hello, " + Json.str(account, "nickname") + "</p>") + "</body></html>";
    }

    static JsonObject employee(State s, String enterCode, String mobile) {
        for (JsonElement e : Json.values(s.obj("employees"))) {
            JsonObject emp = e.getAsJsonObject();
            if (enterCode.equals(Json.str(emp, "enter_code")) && mobile.equals(Json.str(emp, "emp_mobile"))) {
                return emp;
            }
        }
        return null;
    }

    static String url(Backend b, String url) {
        return url.startsWith("/") ? b.base() + url : url;
    }
}
