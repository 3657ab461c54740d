/*
 * Backend stand-in, section H: the friend circle. Posts with text and pictures, the list of one
 * person's posts (or of a person and the friends they keep) as a viewer may see them, comments and
 * replies, likes, deleting posts and comments, the follow counts and the pictures of a person's
 * space. State: posts {feedId: {id, mobile, nickName, title, createTime, authorityBlog, photoList,
 * locationDetail, commentList, feedLikeUserList}}. Pictures are the file ids the app uploaded
 * beforehand to the file endpoints (FileTypes); a post lists those ids, which the app reads after
 * its picture address (/friendcircle/pic/, served by FileTypes).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CircleTypes {
    /** authorityBlog: who besides the author sees a post (the app's publish modes). */
    static final String PUBLIC = "0", ORGANISATION = "1", FOLLOWERS = "2";

    static void register(Backend b) {
        State s = b.state;
        b.type("circle_put_user_blog", r -> put(b, r));
        b.type("circle_get_user_blog", r -> list(s, r));
        b.type("circle_del_user_blog", r -> {
            JsonObject post = post(s, r.str("feedId"));
            if (post == null || !Json.str(post, "mobile").equals(State.mobile(r.str("phone")))) {
                return Json.fail(post == null ? "No such post" : "Only the author can delete a post");
            }
            s.obj("posts").remove(r.str("feedId"));
            return Json.ok();
        });
        b.type("add_user_comment", r -> comment(s, r));
        b.type("del_user_comment", r -> {
            String phone = State.mobile(r.str("phone"));
            for (JsonElement p : Json.values(s.obj("posts"))) {
                JsonObject post = s.obj("posts").getAsJsonObject(Json.str(p.getAsJsonObject(), "id"));
                JsonArray comments = post.getAsJsonArray("commentList");
                for (int i = 0; i < comments.size(); i++) {
                    JsonObject c = comments.get(i).getAsJsonObject();
                    if (Json.str(c, "id").equals(r.str("commentId"))) {
                        if (!phone.equals(Json.str(c, "mobile")) && !phone.equals(Json.str(post, "mobile"))) {
                            return Json.fail("Only the writer or the post's author can delete a comment");
                        }
                        comments.remove(i);
                        return Json.ok();
                    }
                }
            }
            return Json.fail("No such comment");
        });
        b.type("like_user_blog", r -> {
            String phone = State.mobile(r.str("phone"));
            JsonObject post = post(s, r.str("feedId"));
            if (post == null || !visible(s, post, phone)) {
                return Json.fail("No such post");
            }
            if (likeOf(post, phone) < 0) {
                post.getAsJsonArray("feedLikeUserList").add(Json.o("id", String.valueOf(s.next("like")), "phone", phone,
                        "nickname", nickname(s, phone), "feedId", Json.str(post, "id"),
                        "createTime", String.valueOf(System.currentTimeMillis())));
            }
            return Json.ok();
        });
        b.type("cancel_user_like", r -> {
            JsonObject post = post(s, r.str("feedId"));
            int at = post == null ? -1 : likeOf(post, State.mobile(r.str("phone")));
            if (at < 0) {
                return Json.fail("This post is not liked");
            }
            post.getAsJsonArray("feedLikeUserList").remove(at);
            return Json.ok();
        });
        b.type("circle_get_follow_count", r -> {
            String phone = State.mobile(r.str("phone"));
            int followers = 0;
            for (Map.Entry<String, JsonElement> e : s.obj("friends").entrySet()) {
                followers += friendsOf(s, e.getKey()).contains(phone) ? 1 : 0;
            }
            return Json.o("response", Json.o("result", "0", "object", Json.o(
                    "followingCount", String.valueOf(friendsOf(s, phone).size()), "followerCount", String.valueOf(followers))));
        });
        b.type("circle_space_pic", r -> {
            JsonArray pics = new JsonArray();
            for (JsonObject post : posts(s, Set.of(State.mobile(r.str("phone"))), State.mobile(r.str("myphone")))) {
                post.getAsJsonArray("photoList").forEach(p -> pics.add(Json.str(p.getAsJsonObject(), "small")));
            }
            return Json.o("response", Json.o("result", "0", "object", pics));
        });
    }

    static JsonObject put(Backend b, Backend.Request r) {
        State s = b.state;
        String phone = State.mobile(r.str("phone"));
        if (s.account(phone) == null) {
            return Json.fail("unknown account");
        }
        JsonArray photos = new JsonArray();
        if (!r.str("streams").isEmpty()) {
            for (JsonElement id : JsonParser.parseString(r.str("streams")).getAsJsonArray()) {
                String file = id.getAsString();
                photos.add(Json.o("small", file, "mid", file, "src", file));
            }
        }
        if (r.str("content").trim().isEmpty() && photos.size() == 0) {
            return Json.fail("The post is empty");
        }
        String id = String.valueOf(s.next("post"));
        JsonObject post = Json.o("id", id, "mobile", phone, "nickName", nickname(s, phone), "title", r.str("content"),
                "resType", r.str("resType"), "createTime", String.valueOf(System.currentTimeMillis()),
                "authorityBlog", r.str("authorityBlog").isEmpty() ? PUBLIC : r.str("authorityBlog"),
                "photoList", photos, "commentList", new JsonArray(), "feedLikeUserList", new JsonArray());
        if (r.body.has("locationDetail")) {
            post.add("locationDetail", r.body.get("locationDetail"));
        }
        s.obj("posts").add(id, post);
        return Json.ok("feedId", id);
    }

    /**
     * The posts of phone (scope "my"), or of phone and the people phone keeps as friends (any
     * other scope), that myphone may see; newest first, pageSize a page, created no later than
     * readTime when it is given.
     */
    static JsonObject list(State s, Backend.Request r) {
        String phone = State.mobile(r.str("phone"));
        Set<String> authors = new HashSet<>(Set.of(phone));
        if (!"my".equals(r.str("scope"))) {
            authors.addAll(friendsOf(s, phone));
        }
        int size = r.str("pageSize").isEmpty() ? 20 : Integer.parseInt(r.str("pageSize"));
        int page = r.str("pageNo").isEmpty() ? 1 : Integer.parseInt(r.str("pageNo"));
        JsonArray result = new JsonArray();
        List<JsonObject> posts = posts(s, authors, State.mobile(r.str("myphone")));
        posts.removeIf(p -> !r.str("readTime").isEmpty() && p.get("createTime").getAsLong() > Long.parseLong(r.str("readTime")));
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            JsonObject post = posts.get(i);
            post.addProperty("likeNum", String.valueOf(post.getAsJsonArray("feedLikeUserList").size()));
            post.addProperty("commentNum", String.valueOf(post.getAsJsonArray("commentList").size()));
            result.add(post);
        }
        return Json.o("response", Json.o("result", "0", "object", Json.o("result", result)));
    }

    /** A comment on a post, or (pid names a comment) a reply to that comment's writer. */
    static JsonObject comment(State s, Backend.Request r) {
        String phone = State.mobile(r.str("phone"));
        JsonObject post = post(s, r.str("feedId"));
        if (post == null || !visible(s, post, phone)) {
            return Json.fail("No such post");
        }
        if (r.str("comment").trim().isEmpty()) {
            return Json.fail("The comment is empty");
        }
        String toMobile = "";
        if (!r.str("pid").isEmpty()) {
            for (JsonElement c : post.getAsJsonArray("commentList")) {
                if (Json.str(c.getAsJsonObject(), "id").equals(r.str("pid"))) {
                    toMobile = Json.str(c.getAsJsonObject(), "mobile");
                }
            }
            if (toMobile.isEmpty()) {
                return Json.fail("No such comment");
            }
        }
        JsonObject comment = Json.o("id", String.valueOf(s.next("comment")), "type", toMobile.isEmpty() ? "0" : "1",
                "content", r.str("comment"), "mobile", phone, "nickName", nickname(s, phone), "toMobile", toMobile,
                "toNickName", toMobile.isEmpty() ? "" : nickname(s, toMobile), "parentId", r.str("pid"),
                "feedId", Json.str(post, "id"), "createTime", String.valueOf(System.currentTimeMillis()));
        post.getAsJsonArray("commentList").add(comment);
        return Json.ok("object", comment);
    }

    /** Copies of the posts of these authors that the viewer may see, newest first. */
    static List<JsonObject> posts(State s, Set<String> authors, String viewer) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Json.values(s.obj("posts"))) {
            JsonObject post = e.getAsJsonObject();
            if (authors.contains(Json.str(post, "mobile")) && visible(s, post, viewer)) {
                found.add(post);
            }
        }
        found.sort((a, c) -> Long.compare(c.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return found;
    }

    /** The author sees all; others a public post, an organisation post when they share an enterprise, a followers' post when they keep the author as a friend. */
    static boolean visible(State s, JsonObject post, String viewer) {
        String author = Json.str(post, "mobile");
        String mode = Json.str(post, "authorityBlog");
        return author.equals(viewer) || PUBLIC.equals(mode)
                || ORGANISATION.equals(mode) && !enterprises(s, author).isEmpty()
                && enterprises(s, author).stream().anyMatch(enterprises(s, viewer)::contains)
                || FOLLOWERS.equals(mode) && friendsOf(s, viewer).contains(author);
    }

    static JsonObject post(State s, String feedId) {
        JsonElement post = s.obj("posts").get(feedId);
        return post == null ? null : post.getAsJsonObject();
    }

    static int likeOf(JsonObject post, String phone) {
        JsonArray likes = post.getAsJsonArray("feedLikeUserList");
        for (int i = 0; i < likes.size(); i++) {
            if (Json.str(likes.get(i).getAsJsonObject(), "phone").equals(phone)) {
                return i;
            }
        }
        return -1;
    }

    static String nickname(State s, String mobile) {
        JsonObject a = s.account(mobile);
        return a == null ? mobile : Json.str(a, "nickname");
    }

    /** The mobiles this person keeps in the friends list (state friends). */
    static Set<String> friendsOf(State s, String mobile) {
        Set<String> friends = new HashSet<>();
        JsonElement mine = s.obj("friends").get(mobile);
        if (mine != null) {
            mine.getAsJsonObject().entrySet().forEach(e -> friends.add(State.mobile(Json.str(e.getValue().getAsJsonObject(), "mobile"))));
        }
        return friends;
    }

    /** The enterprises that employ this mobile (state employees). */
    static Set<String> enterprises(State s, String mobile) {
        Set<String> codes = new HashSet<>();
        for (JsonElement e : Json.values(s.obj("employees"))) {
            if (mobile.equals(Json.str(e.getAsJsonObject(), "emp_mobile"))) {
                codes.add(Json.str(e.getAsJsonObject(), "enter_code"));
            }
        }
        return codes;
    }

    /** The address the app downloads an uploaded file id from (FastdfsHttp.DOWNLOAD_URL, the id's group prefix cut as the app cuts it). */
}
