/*
 * Backend stand-in, section K: profile and connections. A user's base info (the account and the
 * employee record), the education and job entries of the profile (add, update, delete, list), and
 * the connections computed from the friends lists: first degree (the friends one keeps), second
 * degree (their friends, with the friend in between) and the friends of one person; a page is the
 * next pagesize people after the rmid last shown. State: profiles {mobile: {edu: {eid: {eduid,
 * ename, emajor, edegree, etime, edesc}}, jobs: {jid: {jid, jname, jtitle, jtime, jdesc}}}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

public class ConnectionTypes {

    static void register(Backend b) {
        State s = b.state;
        b.type("account_baseinfo_show", r -> {
            String mobile = State.mobile(r.str("mobile"));
            JsonObject a = s.account(mobile);
            if (a == null) {
                return Json.fail("unknown account");
            }
            JsonObject emp = employee(s, mobile);
            JsonObject company = emp == null ? null : s.obj("companies").getAsJsonObject(Json.str(emp, "enter_code"));
            return Json.ok("name", Json.str(a, "nickname"), "sex", Json.str(a, "sex"), "direction", "",
                    "company", company == null ? "" : Json.str(company, "enter_name"),
                    "jobtitle", Json.str(emp, "emp_position"), "workaddress", "", "email", Json.str(emp, "emp_email"),
                    "wechat", "", "qq", "");
        });
        b.type("account_background_show", r -> {
            if (s.account(r.str("mobile")) == null) {
                return Json.fail("unknown account");
            }
            JsonObject p = profile(s, State.mobile(r.str("mobile")));
            return Json.ok("joblist", Json.values(p.getAsJsonObject("jobs")), "edulist", Json.values(p.getAsJsonObject("edu")));
        });
        b.type("account_edu_set", r -> saveEdu(s, r, String.valueOf(s.next("edu"))));
        b.type("account_edu_update", r -> entryOf(s, "edu", r.str("eid"), State.mobile(r.str("mobile"))) == null
                ? Json.fail("No such education entry") : saveEdu(s, r, r.str("eid")));
        b.type("account_edu_delete", r -> delete(s, "edu", r.str("eid"), "eid"));
        b.type("account_job_set", r -> saveJob(s, r, String.valueOf(s.next("job"))));
        b.type("account_job_update", r -> entryOf(s, "jobs", r.str("jid"), State.mobile(r.str("mobile"))) == null
                ? Json.fail("No such job entry") : saveJob(s, r, r.str("jid")));
        b.type("account_job_delete", r -> delete(s, "jobs", r.str("jid"), "jid"));
        b.type("rm_person_level1_search", r -> {
            String me = State.mobile(r.str("mobile"));
            TreeMap<String, JsonObject> people = new TreeMap<>();
            for (String f : CircleTypes.friendsOf(s, me)) {
                people.put(f, person(s, f, me, "1", ""));
            }
            return page(people, r.str("rmid"), r.str("pagesize"), r.str("search"));
        });
        b.type("rm_person_level2_search", r -> {
            String me = State.mobile(r.str("mobile"));
            TreeMap<String, JsonObject> people = new TreeMap<>();
            for (String f : CircleTypes.friendsOf(s, me)) {
                for (String ff : CircleTypes.friendsOf(s, f)) {
                    if (!ff.equals(me) && !CircleTypes.friendsOf(s, me).contains(ff) && !people.containsKey(ff)) {
                        people.put(ff, person(s, ff, me, "2", f));
                    }
                }
            }
            return page(people, r.str("rmid"), r.str("pagesize"), r.str("search"));
        });
        b.type("rm_person_friends_list", r -> {
            String me = State.mobile(r.str("mobile"));
            TreeMap<String, JsonObject> people = new TreeMap<>();
            for (String f : CircleTypes.friendsOf(s, State.mobile(r.str("rmid")))) {
                if (!f.equals(me)) {
                    people.put(f, person(s, f, me, CircleTypes.friendsOf(s, me).contains(f) ? "1" : "2", State.mobile(r.str("rmid"))));
                }
            }
            return page(people, r.str("cid"), r.str("pagesize"), "");
        });
    }

    static JsonObject saveEdu(State s, Backend.Request r, String eid) {
        if (s.account(r.str("mobile")) == null || r.str("school").trim().isEmpty()) {
            return Json.fail(s.account(r.str("mobile")) == null ? "unknown account" : "The school is empty");
        }
        profile(s, State.mobile(r.str("mobile"))).getAsJsonObject("edu").add(eid, Json.o("eduid", eid, "ename", r.str("school").trim(),
                "emajor", r.str("major"), "edegree", r.str("degree"), "etime", r.str("time"), "edesc", r.str("desc")));
        return Json.ok("eid", eid);
    }

    static JsonObject saveJob(State s, Backend.Request r, String jid) {
        if (s.account(r.str("mobile")) == null || r.str("cname").trim().isEmpty()) {
            return Json.fail(s.account(r.str("mobile")) == null ? "unknown account" : "The company is empty");
        }
        profile(s, State.mobile(r.str("mobile"))).getAsJsonObject("jobs").add(jid, Json.o("jid", jid, "jname", r.str("cname").trim(),
                "jtitle", r.str("jobtitle"), "jtime", r.str("time"), "jdesc", r.str("desc")));
        return Json.ok("jid", jid);
    }

    /** Removes the entry of this id from whichever profile holds it (the app sends only the id). */
    static JsonObject delete(State s, String kind, String id, String idKey) {
        for (Map.Entry<String, JsonElement> e : s.obj("profiles").entrySet()) {
            JsonObject entries = e.getValue().getAsJsonObject().getAsJsonObject(kind);
            if (entries.has(id)) {
                entries.remove(id);
                return Json.ok(idKey, id);
            }
        }
        return Json.fail("No such entry");
    }

    static JsonObject entryOf(State s, String kind, String id, String mobile) {
        JsonElement entry = profile(s, mobile).getAsJsonObject(kind).get(id);
        return entry == null ? null : entry.getAsJsonObject();
    }

    static JsonObject profile(State s, String mobile) {
        if (!s.obj("profiles").has(mobile)) {
            s.obj("profiles").add(mobile, Json.o("edu", new JsonObject(), "jobs", new JsonObject()));
        }
        return s.obj("profiles").getAsJsonObject(mobile);
    }

    /** One connection as the list shows it; friends is the number of friends the viewer and this person share. */
    static JsonObject person(State s, String mobile, String viewer, String relationship, String between) {
        JsonObject a = s.account(mobile);
        JsonObject emp = employee(s, mobile);
        JsonObject company = emp == null ? null : s.obj("companies").getAsJsonObject(Json.str(emp, "enter_code"));
        long common = CircleTypes.friendsOf(s, mobile).stream().filter(CircleTypes.friendsOf(s, viewer)::contains).count();
        return Json.o("rmid", mobile, "image", "", "name", a == null ? "" : Json.str(a, "nickname"),
                "workinfo", company == null ? "" : (Json.str(company, "enter_name") + " " + Json.str(emp, "emp_position")).trim(),
                "isoncon", a == null ? "0" : "1", "relationship", relationship, "friends", String.valueOf(common),
                "intermobile", between.isEmpty() ? mobile : between);
    }

    /** The people after the one last shown whose name or number holds the search text, pagesize of them. */
    static JsonObject page(TreeMap<String, JsonObject> people, String after, String pagesize, String search) {
        int size = pagesize.isEmpty() ? 10 : Integer.parseInt(pagesize);
        JsonArray list = new JsonArray();
        for (JsonObject p : (after.isEmpty() ? people : people.tailMap(after, false)).values()) {
            if (list.size() < size && (Json.str(p, "name") + " " + Json.str(p, "rmid")).contains(search)) {
                list.add(p);
            }
        }
        return Json.ok("list", list);
    }

    static JsonObject employee(State s, String mobile) {
        for (JsonElement e : Json.values(s.obj("employees"))) {
            if (mobile.equals(Json.str(e.getAsJsonObject(), "emp_mobile"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
