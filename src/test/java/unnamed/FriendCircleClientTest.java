package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.data.AccountData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.AccountTypes;
import backend.Json;

/** The friend circle's rules as the app's requests meet them: who sees a post, the day groups, who may delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleClientTest extends LocalBackend {

    private static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void seed() throws Exception {
        AccountTypes.createAccount(LocalBackend.backend.state, "13900000009", "outside1", "Olga");
        JsonObject friends = new JsonObject();
        friends.add("p1", Json.o("primarykey", "p1", "mobile", "13800000001", "remark", "", "groupid", ""));
        LocalBackend.backend.state.obj("friends").add("13800000002", friends);
    }

    private static BlogApi api(String mobile) {
        AccountData.getInstance().setBindphonenumber(mobile);
        return new BlogApi(RuntimeEnvironment.getApplication());
    }

    private static String post(String mobile, String text, String picture, int authority) {
        return (String) api(mobile).putBlog(mobile, text, "[\"group1/M00/" + picture + "\"]", "", authority, "blog", "", null, null).getData();
    }

    private static List<BlogItem> seen(String viewer, String owner) {
        ApiResult result = api(viewer).getMyBlogList(owner, "1", "", 20);
        assertEquals("0", result.getStatus());
        List<BlogItem> items = new ArrayList<>();
        if (result.getData() != null) {
            for (Object group : ((BlogPage) result.getData()).getItems()) {
                items.addAll(((BlogGroup) group).getItems());
            }
        }
        return items;
    }

    @Test
    public void followersSeeFollowerPostsAndColleaguesOrganisationPosts() {
        post("13800000001", "For followers", "f.jpg", 2);
        post("13800000001", "For the company", "o.jpg", 1);
        // Bob keeps Alice as a friend and works with her; Carol only works with her; Olga neither.
        assertEquals(2, seen("13800000002", "13800000001").size());
        assertEquals("For the company", seen("13800000003", "13800000001").get(0).content);
        assertEquals(1, seen("13800000003", "13800000001").size());
        assertEquals(0, seen("13900000009", "13800000001").size());
        assertEquals(2, seen("13800000001", "13800000001").size());

        AccountData.getInstance().setBindphonenumber("13900000009");
        assertNull(new FriendCircleClient(RuntimeEnvironment.getApplication(), null).getSpacePics("13800000001").getData());
        AccountData.getInstance().setBindphonenumber("13800000003");
        @SuppressWarnings("unchecked")
        ArrayList<PhotoItem> pics = (ArrayList<PhotoItem>) new FriendCircleClient(RuntimeEnvironment.getApplication(), null)
                .getSpacePics("13800000001").getData();
        assertEquals(1, pics.size());
        assertEquals("group1/M00/o.jpg", pics.get(0).small);
    }

    @Test
    public void postsComeGroupedByDayNewestFirst() {
        String older = post("13800000003", "Yesterday", "y.jpg", 0);
        String first = post("13800000003", "Today 1", "t1.jpg", 0);
        String second = post("13800000003", "Today 2", "t2.jpg", 0);
        JsonObject stored = LocalBackend.backend.state.obj("posts").getAsJsonObject(older);
        stored.addProperty("createTime", String.valueOf(stored.get("createTime").getAsLong() - DAY));
        LocalBackend.backend.state.obj("posts").getAsJsonObject(second).addProperty("createTime",
                String.valueOf(LocalBackend.backend.state.obj("posts").getAsJsonObject(first).get("createTime").getAsLong() + 1000));

        List<?> groups = ((BlogPage) api("13800000001").getMyBlogList("13800000003", "1", "", 20).getData()).getItems();
        assertEquals(2, groups.size());
        List<BlogItem> today = ((BlogGroup) groups.get(0)).getItems();
        assertEquals(second, today.get(0).id);
        assertEquals(first, today.get(1).id);
        assertEquals(older, ((BlogGroup) groups.get(1)).getItems().get(0).id);
    }

    @Test
    public void aPostWithoutATimeDoesNotBreakTheListLoad() {
        String feedId = post("13900000009", "No time", "n.jpg", 0);
        LocalBackend.backend.state.obj("posts").getAsJsonObject(feedId).addProperty("createTime", "");
        try {
            assertEquals("0", api("13900000009").getMyBlogList("13900000009", "1", "", 20).getStatus());
        } finally {
            LocalBackend.backend.state.obj("posts").remove(feedId);
        }
    }

    @Test
    public void onlyTheAuthorDeletesAPostAndARepliedCommentNamesItsWriter() {
        String feedId = post("13800000002", "Mine", "m.jpg", 0);
        assertEquals("1", api("13800000001").deleteBlog(feedId, "13800000001").getStatus());

        AccountData.getInstance().setBindphonenumber("13800000001");
        FriendCircleClient client = new FriendCircleClient(RuntimeEnvironment.getApplication(), null);
        BlogComment first = (BlogComment) client.addComment("13800000001", "", "", "", feedId, "First").getData();
        BlogComment reply = (BlogComment) client.addComment("13800000003", "", "", first.id, feedId, "Reply").getData();
        assertEquals("1", reply.type);
        assertEquals("13800000001", reply.toMobile);
        // A comment goes by its writer or the post's author, not by anyone else.
        assertEquals("1", client.deleteComment(first.id, "13800000003").getCode());
        assertEquals("0", client.deleteComment(first.id, "13800000002").getCode());
        assertEquals("0", api("13800000002").deleteBlog(feedId, "13800000002").getStatus());
    }

    @Test
    public void aFormRequestCarriesItsValuesAsGivenToTheServer() throws Exception {
        String[] form = new String[1];
        LocalBackend.backend.path("/friendcircle/feed/getRelation.json", r -> {
            form[0] = new String(r.raw, StandardCharsets.UTF_8);
            return Json.o("response", Json.o("result", "0"));
        });
        new FriendCircleClient(RuntimeEnvironment.getApplication(), null).getRelation("+8613800000001", "13800000002");
        // a form body, its pairs split on "&" and "=", each part decoded
        String phone = null;
        for (String pair : form[0].split("&")) {
            String[] kv = pair.split("=");
            if (URLDecoder.decode(kv[0], "UTF-8").equals("phone")) {
                phone = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        assertEquals("+8613800000001", phone);
    }
}
