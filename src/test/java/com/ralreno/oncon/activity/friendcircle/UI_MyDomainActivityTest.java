package com.ralreno.oncon.activity.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BlogItem;
import unnamed.ImageGridAdapter;
import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class UI_MyDomainActivityTest {

    private LocalApiServer server;
    private final long time = 1700000000000L;

    @Before
    public void setUp() throws Exception {
        AccountData.getInstance().setBindphonenumber("13900000009");
        server = new LocalApiServer();
        server.answers.put("circle_get_user_blog", "{\"response\":{\"result\":\"0\",\"object\":{\"result\":[{\"id\":\"F1\","
                + "\"title\":\"Hello feed\",\"mobile\":\"13900000001\",\"nickName\":\"Ann\",\"createTime\":\"" + time + "\","
                + "\"photoList\":[{\"small\":\"s1.jpg\",\"mid\":\"m1.jpg\",\"src\":\"o1.jpg\"}],"
                + "\"commentList\":[{\"id\":\"C1\",\"type\":\"0\",\"content\":\"Nice\",\"mobile\":\"13900000002\",\"createTime\":\"" + time + "\"}],"
                + "\"feedLikeUserList\":[{\"id\":\"L1\",\"phone\":\"13900000003\",\"nickname\":\"Cat\",\"createTime\":\"" + time + "\"}]}]}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UI_MyDomainActivity openFeed() throws Exception {
        Intent intent = new Intent().putExtra("domain_mobile", "13900000001").putExtra("domain_name", "Ann");
        final UI_MyDomainActivity feed = Robolectric.buildActivity(UI_MyDomainActivity.class, intent).setup().get();
        assertTrue(LocalApiServer.await(() -> feed.adapter.getCount() == 1));
        return feed;
    }

    @Test
    public void feedFromTheServerShowsInTheListWithItsPictures() throws Exception {
        UI_MyDomainActivity feed = openFeed();
        assertTrue(server.body("circle_get_user_blog").contains("\"phone\":\"13900000001\""));
        BlogItem item = feed.items.get(0);
        assertEquals("Hello feed", item.content);
        assertEquals("s1.jpg", item.images.get(0).small);
        assertEquals("o1.jpg", item.images.get(0).src);
        assertEquals("Nice", item.comments.get(0).content);
        assertEquals("13900000003", item.likes.get(0).phone);

        MyDomainClassFromDateView row = (MyDomainClassFromDateView) feed.adapter.getView(0, null, new FrameLayout(feed));
        assertEquals(View.VISIBLE, row.imageTextRoot.getVisibility());
        assertEquals(View.VISIBLE, row.firstImageLayout.getVisibility());
        assertEquals("Hello feed", row.imageContentText.getText().toString());
    }

    @Test
    public void aRowOpensTheDetailWithTextTimePicturesCommentsAndLikes() throws Exception {
        UI_MyDomainActivity feed = openFeed();
        MyDomainClassFromDateView row = (MyDomainClassFromDateView) feed.adapter.getView(0, null, new FrameLayout(feed));
        row.rootLayout.performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(UI_MyDomainTextDetailActivity.class.getName(), next.getComponent().getClassName());

        UI_MyDomainTextDetailActivity detail = Robolectric.buildActivity(UI_MyDomainTextDetailActivity.class, next).setup().get();
        assertTrue(detail.contentText.getText().toString().contains("Hello feed"));
        assertFalse(detail.timeText.getText().toString().isEmpty());
        assertEquals(View.GONE, detail.deleteButton.getVisibility());
        ImageGridAdapter grid = (ImageGridAdapter) detail.imageGrid.getAdapter();
        assertEquals(1, grid.getCount());
        assertEquals("s1.jpg", ImageGridAdapter.urlOf(grid.photos.get(0)));
        assertEquals(1, detail.commentContainer.getChildCount());
        assertEquals(View.VISIBLE, detail.likeContainer.getVisibility());
    }
}
