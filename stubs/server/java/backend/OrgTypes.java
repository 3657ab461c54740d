/*
 * Backend stand-in, section C: the organisation (companies, departments, employees) and its
 * contact sync, employees added, edited and removed, the company list and primary company, and
 * customers. Contact sync: m1_contact_server_query names <base>/contacts/update, where the app posts
 * get_contacts_update (plain JSON: mobile, passwd = Base64 of the IM password, lasttime) and gets
 * nowtime, sendnum, filesize and filedir, the address of a line-per-JSON file (type 0 company,
 * 1 department, 2 employee; op a/m/d) of what changed in the caller's companies between lasttime
 * and nowtime, built from the state when it is fetched. State: companies {enter_code: {...}},
 * depts {dept_id: {...}}, employees {emp_id: {...}} (seed), each record stamped "created" and
 * "updated" (ms) when changed, removed ones kept with "deleted"; primary {mobile: enter_code};
 * customers {clientId: {...}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrgTypes {

    static void register(Backend b) {
        State s = b.state;
        b.type("m1_contact_server_query", r -> {
            JsonArray servers = new JsonArray();
            servers.add(Json.o("contact_server", base(r) + "/contacts/update"));
            return Json.ok("serverlist", servers);
        });
        b.path("/contacts/update", r -> contactsUpdate(s, r));
        b.path("/contacts/sync/", r -> {
            // <mobile>-<since>-<until>.txt
            String[] p = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".txt", "").split("-");
            if (p.length != 3 || s.account(p[0]) == null || !(p[1] + p[2]).matches("[0-9]+")) {
                return null;
            }
            return String.join("\n", syncLines(s, p[0], Long.parseLong(p[1]), Long.parseLong(p[2]))) + "\n";
        });
        b.type("get_company_list", r -> {
            String mobile = State.mobile(r.str("mobile"));
            JsonArray list = new JsonArray();
            for (String code : companiesOf(s, mobile)) {
                JsonObject c = s.obj("companies").getAsJsonObject(code);
                list.add(Json.o("enter_code", code, "enter_name", Json.str(c, "enter_name"),
                        "enter_engname", Json.str(c, "enter_engname"), "enter_alias", Json.str(c, "enter_alias"),
                        "audit_status", "1", "role", "0", "isprimary", code.equals(primary(s, mobile)) ? "1" : "0",
                        "auth", c.has("auth") ? Json.str(c, "auth") : "1", "eip_role", new JsonArray()));
            }
            return Json.ok("list", list);
        });
        b.type("set_primary_enter", r -> {
            String mobile = State.mobile(r.str("mobile"));
            if (!companiesOf(s, mobile).contains(r.str("enter_code"))) {
                return Json.fail("You are not a member of this enterprise");
            }
            s.obj("primary").addProperty(mobile, r.str("enter_code"));
            return Json.ok();
        });
        b.type("get_staff_info", r -> {
            // a colleague's extra fields, for members of the same company
            String code = r.str("enterId");
            JsonObject target = null;
            for (Map.Entry<String, JsonElement> e : s.obj("employees").entrySet()) {
                JsonObject emp = e.getValue().getAsJsonObject();
                if (!emp.has("deleted") && code.equals(Json.str(emp, "enter_code")) && State.mobile(r.str("targetMobile")).equals(Json.str(emp, "emp_mobile"))) {
                    target = emp;
                }
            }
            if (target == null || !companiesOf(s, State.mobile(r.str("mobile"))).contains(code)) {
                return Json.fail("No such colleague");
            }
            JsonElement dept = s.obj("depts").get(Json.str(target, "dept_id"));
            JsonArray fields = new JsonArray();
            fields.add(Json.o("filedTitle", "Enterprise", "filedValue", Json.str(s.obj("companies").getAsJsonObject(code), "enter_name")));
            fields.add(Json.o("filedTitle", "Department", "filedValue", dept == null ? "" : Json.str(dept.getAsJsonObject(), "dept_name")));
            return Json.ok("data", Json.o("Im", s.account(Json.str(target, "emp_mobile")) == null ? 0 : 1, "fileds", fields));
        });
        b.type("add_member", r -> addMembers(s, r));
        b.type("modify_member", r -> {
            JsonObject e = employee(s, r.str("emp_id"), r.str("enter_code"));
            String refused = e == null ? "No such employee" : operatorRefused(s, r);
            if (refused == null && !r.str("dept_id").isEmpty() && !deptExists(s, r.str("enter_code"), r.str("dept_id"))) {
                refused = "No such department";
            }
            if (refused == null && r.str("emp_name").trim().isEmpty()) {
                refused = "The name is empty";
            }
            if (refused != null) {
                return Json.fail(refused);
            }
            for (String key : new String[]{"emp_name", "emp_mobile", "emp_sex", "emp_position", "emp_email", "enter_id", "sort_no", "dept_id"}) {
                if (r.body.has(key) && !r.str(key).isEmpty()) {
                    e.addProperty(key, key.equals("emp_mobile") ? State.mobile(r.str(key)) : r.str(key).trim());
                }
            }
            touch(e);
            return Json.ok();
        });
        b.type("remove_member", r -> {
            JsonObject e = employee(s, r.str("emp_id"), r.str("enter_code"));
            String refused = e == null ? "No such employee" : operatorRefused(s, r);
            if (refused != null) {
                return Json.fail(refused);
            }
            e.addProperty("deleted", true);
            touch(e);
            return Json.ok();
        });
        b.type("m1_customer_add", r -> {
            JsonObject c = r.body.has("customer") ? r.body.getAsJsonObject("customer") : new JsonObject();
            if (r.user() == null || Json.str(c, "name").trim().isEmpty() || !Json.str(c, "mobile").matches("\\+?[0-9 -]{5,20}")) {
                return Json.o("status", "1", "resp_desc", r.user() == null ? "Log in first" : "A name and a mobile number are needed");
            }
            String id = String.valueOf(s.next("customer"));
            c.addProperty("clientId", id);
            c.addProperty("owner", Json.str(r.user(), "mobile"));
            s.obj("customers").add(id, c);
            return Json.o("status", "0", "resp_desc", "", "clientId", id);
        });
        b.type("m1_customer_update", r -> {
            JsonObject c = r.body.has("customer") ? r.body.getAsJsonObject("customer") : new JsonObject();
            JsonElement old = s.obj("customers").get(Json.str(c, "clientId"));
            if (old == null || r.user() == null || !Json.str(old.getAsJsonObject(), "owner").equals(Json.str(r.user(), "mobile"))) {
                return Json.o("status", "1", "resp_desc", "No such customer");
            }
            c.addProperty("owner", Json.str(r.user(), "mobile"));
            s.obj("customers").add(Json.str(c, "clientId"), c);
            return Json.o("status", "0", "resp_desc", "");
        });
    }

    /** The address the app reached this server by. */
    static String base(Backend.Request r) {
        return "http://" + r.exchange.getRequestHeaders().getFirst("Host");
    }

    static JsonObject contactsUpdate(State s, Backend.Request r) {
        String mobile = State.mobile(r.str("mobile"));
        JsonObject a = s.account(mobile);
        String passwd = a == null ? null : Base64.getEncoder().encodeToString(Json.str(a, "im_password").getBytes(StandardCharsets.UTF_8));
        if (a == null || !passwd.equals(r.str("passwd").trim())) {
            return Json.fail("Wrong account or password");
        }
        long since = r.str("lasttime").matches("[0-9]+") ? Long.parseLong(r.str("lasttime")) : 0;
        long now = System.currentTimeMillis();
        List<String> lines = syncLines(s, mobile, since, now);
        int size = 0;
        for (String line : lines) {
            size += line.getBytes(StandardCharsets.UTF_8).length + 1;
        }
        return Json.ok("nowtime", String.valueOf(now), "sendnum", String.valueOf(lines.size()), "filesize", String.valueOf(size),
                "filedir", base(r) + "/contacts/sync/" + mobile + "-" + since + "-" + now + ".txt");
    }

    /** The sync file's lines: what changed in (since, until] in the companies of this mobile; everything when since is 0. */
    static List<String> syncLines(State s, String mobile, long since, long until) {
        List<String> lines = new ArrayList<>();
        Set<String> codes = companiesOf(s, mobile);
        for (Map.Entry<String, JsonElement> e : s.obj("employees").entrySet()) {
            JsonObject emp = e.getValue().getAsJsonObject();
            String code = Json.str(emp, "enter_code");
            if (since > 0 && mobile.equals(Json.str(emp, "emp_mobile")) && !codes.contains(code) && changed(emp, since, until) != null) {
                // this user left the company
                lines.add(Json.o("type", "0", "op", "d", "enter_code", code).toString());
            }
        }
        for (String code : codes) {
            JsonObject c = s.obj("companies").getAsJsonObject(code);
            String op = changed(c, since, until);
            if (op != null) {
                lines.add(Json.o("type", "0", "op", op, "enter_code", code, "enter_name", Json.str(c, "enter_name"),
                        "real_name", Json.str(c, "enter_name")).toString());
            }
        }
        for (Map.Entry<String, JsonElement> e : s.obj("depts").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            String op = codes.contains(Json.str(d, "enter_code")) ? changed(d, since, until) : null;
            if (op != null) {
                lines.add(Json.o("type", "1", "op", op, "enter_code", Json.str(d, "enter_code"), "deptid", e.getKey(),
                        "deptname", Json.str(d, "dept_name"), "parentid", Json.str(d, "dept_pid"), "deptseq", Json.str(d, "sort_no")).toString());
            }
        }
        for (Map.Entry<String, JsonElement> e : s.obj("employees").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            String op = codes.contains(Json.str(m, "enter_code")) ? changed(m, since, until) : null;
            if (op != null) {
                lines.add(Json.o("type", "2", "op", op, "enter_code", Json.str(m, "enter_code"), "empid", e.getKey(),
                        "parentid", Json.str(m, "dept_id"), "name", Json.str(m, "emp_name"), "sex", Json.str(m, "emp_sex"),
                        "position", Json.str(m, "emp_position"), "enterid", Json.str(m, "enter_id"), "mobile", Json.str(m, "emp_mobile"),
                        "email", Json.str(m, "emp_email"), "empseq", Json.str(m, "sort_no")).toString());
            }
        }
        return lines;
    }

    /** The op of a record for a sync from since to until: "a", "m", "d", or null when it is not in it. */
    static String changed(JsonObject rec, long since, long until) {
        boolean deleted = rec.has("deleted");
        if (since == 0) {
            return deleted ? null : "a";
        }
        long updated = rec.has("updated") ? rec.get("updated").getAsLong() : 0;
        if (updated <= since || updated > until) {
            return null;
        }
        long created = rec.has("created") ? rec.get("created").getAsLong() : 0;
        return deleted ? "d" : created > since ? "a" : "m";
    }

    static void touch(JsonObject rec) {
        long now = System.currentTimeMillis();
        if (!rec.has("created")) {
            rec.addProperty("created", now);
        }
        rec.addProperty("updated", now);
    }

    /** The companies this mobile is a (not removed) employee of, in their order in the state. */
    static Set<String> companiesOf(State s, String mobile) {
        Set<String> codes = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> e : s.obj("employees").entrySet()) {
            JsonObject emp = e.getValue().getAsJsonObject();
            if (!emp.has("deleted") && mobile.equals(Json.str(emp, "emp_mobile")) && s.obj("companies").has(Json.str(emp, "enter_code"))) {
                codes.add(Json.str(emp, "enter_code"));
            }
        }
        return codes;
    }

    static String primary(State s, String mobile) {
        Set<String> codes = companiesOf(s, mobile);
        String chosen = Json.str(s.obj("primary"), mobile);
        return codes.contains(chosen) ? chosen : codes.isEmpty() ? "" : codes.iterator().next();
    }

    static JsonObject employee(State s, String id, String code) {
        JsonElement e = s.obj("employees").get(id);
        return e == null || e.getAsJsonObject().has("deleted") || !code.equals(Json.str(e.getAsJsonObject(), "enter_code"))
                ? null : e.getAsJsonObject();
    }

    static boolean deptExists(State s, String code, String deptId) {
        JsonElement d = s.obj("depts").get(deptId);
        return "0".equals(deptId) || d != null && !d.getAsJsonObject().has("deleted") && code.equals(Json.str(d.getAsJsonObject(), "enter_code"));
    }

    /** Why the operator may not change this company's employees, or null: only its own employees may. */
    static String operatorRefused(State s, Backend.Request r) {
        return companiesOf(s, State.mobile(r.str("operator"))).contains(r.str("enter_code")) ? null
                : "Only members of this enterprise can change its employees";
    }

    static JsonObject addMembers(State s, Backend.Request r) {
        String code = r.str("enter_code");
        String refused = !s.obj("companies").has(code) ? "No such enterprise" : operatorRefused(s, r);
        if (refused == null && !deptExists(s, code, r.str("dept_id"))) {
            refused = "No such department";
        }
        JsonArray data = r.body.has("data") && r.body.get("data").isJsonArray() ? r.body.getAsJsonArray("data") : new JsonArray();
        for (int i = 0; refused == null && i < data.size(); i++) {
            JsonObject m = data.get(i).getAsJsonObject();
            String mobile = State.mobile(Json.str(m, "emp_mobile"));
            if (Json.str(m, "emp_name").trim().isEmpty() || !mobile.matches("[0-9]{5,20}")) {
                refused = "A name and a mobile number are needed";
            } else if (companiesOf(s, mobile).contains(code)) {
                refused = mobile + " is already an employee";
            }
        }
        if (refused != null || data.size() == 0) {
            return Json.fail(refused != null ? refused : "No employee given");
        }
        for (JsonElement item : data) {
            JsonObject m = item.getAsJsonObject();
            String id = String.valueOf(s.next("employee"));
            JsonObject e = Json.o("emp_id", id, "emp_name", Json.str(m, "emp_name").trim(), "emp_mobile", State.mobile(Json.str(m, "emp_mobile")),
                    "emp_sex", Json.str(m, "emp_sex"), "emp_position", Json.str(m, "emp_position"), "emp_email", Json.str(m, "emp_email"),
                    "enter_id", Json.str(m, "enter_id"), "dept_id", r.str("dept_id"), "enter_code", code, "sort_no", Json.str(m, "sort_no"));
            touch(e);
            s.obj("employees").add(id, e);
        }
        return Json.ok();
    }
}
