package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleClientTest {

    private static final long DAY = 24L * 3600 * 1000;
    private LocalApiServer server;
    private FriendCircleClient client;

    @Before
    public void setUp() throws Exception {
        AccountData.getInstance().setBindphonenumber("13900000009");
        server = new LocalApiServer();
        AppConfig.apiBaseUrl = server.base;
        client = new FriendCircleClient(RuntimeEnvironment.getApplication(), new HttpRequestSender.RequestCallback() {
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String post(String id, long time) {
        return "{\"id\":\"" + id + "\",\"title\":\"text " + id + "\",\"mobile\":\"13900000001\",\"createTime\":\"" + time + "\","
                + "\"photoList\":[{\"small\":\"s" + id + "\",\"mid\":\"m" + id + "\",\"src\":\"o" + id + "\"}],"
                + "\"feedLikeUserList\":[{\"phone\":\"13900000003\"}]}";
    }

    @Test
    public void theFeedIsGroupedByDayNewestFirstWithPicturesAndLikes() {
        long today = 1700000000000L;
        server.answers.put("feed/list4followerByPhone.json", "{\"response\":{\"result\":\"0\",\"object\":{\"result\":["
                + post("A", today - DAY) + "," + post("B", today) + "," + post("C", today + 1000) + "]}}}");
        ApiResult result = client.getFeedList("13900000001", "1", "", 20);
        assertEquals("0", result.getCode());
        List<?> groups = ((BlogPage) result.getData()).getItems();
        assertEquals(2, groups.size());
        List<BlogItem> newest = ((BlogGroup) groups.get(0)).getItems();
        assertEquals("C", newest.get(0).id);
        assertEquals("B", newest.get(1).id);
        assertEquals("A", ((BlogGroup) groups.get(1)).getItems().get(0).id);
        BlogItem c = newest.get(0);
        assertEquals("text C", c.content);
        assertEquals("sC", c.images.get(0).small);
        assertEquals("oC", c.images.get(0).src);
        assertEquals("13900000003", c.likes.get(0).phone);

        server.answers.put("feed/list4followerByPhone.json", "{\"response\":{\"result\":\"7\"}}");
        result = client.getFeedList("13900000001", "1", "", 20);
        assertEquals("7", result.getCode());
        assertNull(result.getData());
    }

    @Test
    public void spacePicturesKeepOnlyTheNonBlankAddresses() {
        server.answers.put("circle_space_pic", "{\"response\":{\"result\":\"0\",\"object\":[\"p1.jpg\",\"\",\"p2.jpg\"]}}");
        ApiResult result = client.getSpacePics("13900000001");
        assertTrue(server.body("circle_space_pic").contains("\"phone\":\"13900000001\""));
        @SuppressWarnings("unchecked")
        ArrayList<PhotoItem> pics = (ArrayList<PhotoItem>) result.getData();
        assertEquals(2, pics.size());
        assertEquals("p1.jpg", pics.get(0).small);
        assertEquals("p2.jpg", pics.get(1).small);
    }
}
