package com.ralreno.oncon.activity.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.FileTypes;
import unnamed.BlogApi;
import unnamed.BlogItem;
import unnamed.ImageGridAdapter;

/** One's own and others' friend-circle posts as the personal space lists them, and what the detail screen does with one. */
@RunWith(RobolectricTestRunner.class)
public class UI_MyDomainActivityTest extends LocalBackend {

    /** A post made through the app's own request, as this account; its feed id. */
    static String post(String mobile, String text, String pictures, int authority) {
        AccountData.getInstance().setBindphonenumber(mobile);
        // getData holds the new post's feed id as a String.
        return (String) new BlogApi(RuntimeEnvironment.getApplication())
                .putBlog(mobile, text, pictures, "", authority, "blog", "", null, null).getData();
    }

    /** The space of owner as viewer sees it, once its list holds this post. */
    static UI_MyDomainActivity openSpace(String viewer, String owner, String feedId) throws Exception {
        AccountData.getInstance().setBindphonenumber(viewer);
        Intent intent = new Intent().putExtra("domain_mobile", owner).putExtra("domain_name", owner);
        final UI_MyDomainActivity space = Robolectric.buildActivity(UI_MyDomainActivity.class, intent).setup().get();
        // The list loads asynchronously. This waits until the post's row is present and fails if
        // it never appears.
        assertTrue(LocalBackend.await(() -> row(space, feedId) >= 0));
        return space;
    }

    /**
     * Index of the post in the space's list, or -1 when it is absent.
     */
    static int row(UI_MyDomainActivity space, String feedId) {
        for (int i = 0; i < space.items.size(); i++) {
            if (space.items.get(i).id.equals(feedId)) {
                return i;
            }
        }
        return -1;
    }

    /** The detail screen the post's row opens. */
    static UI_MyDomainTextDetailActivity openDetail(UI_MyDomainActivity space, String feedId) {
        // The row is built directly through the adapter and tapped. The started intent is only
        // recorded, so the detail screen is launched by hand from it.
        MyDomainClassFromDateView row = (MyDomainClassFromDateView) space.adapter.getView(row(space, feedId), null, new FrameLayout(space));
        row.rootLayout.performClick();
        Intent next = shadowOf(space).getNextStartedActivity();
        assertEquals(UI_MyDomainTextDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UI_MyDomainTextDetailActivity.class, next).setup().get();
    }

    static JsonObject stored(String feedId) {
        return LocalBackend.backend.state.obj("posts").getAsJsonObject(feedId);
    }

    @Test
    public void aFriendsPostsShowInTheirSpaceWithTheirPictures() throws Exception {
        // The picture goes straight into the backend's file store under the author's number. Its
        // id is what the post refers to.
        String picture = FileTypes.store(LocalBackend.backend.state, new byte[]{1, 2, 3}, ".jpg", "13800000002").get("id").getAsString();
        String feedId = post("13800000002", "Hello feed", "[\"" + picture + "\"]", 0);
        // An authority-2 post by the same author, used to show what this viewer is not shown.
        post("13800000002", "For followers", "", 2);
        UI_MyDomainActivity space = openSpace("13800000001", "13800000002", feedId);
        // Only one item is listed: the authority-2 post is not in the list this viewer sees.
        assertEquals(1, space.items.size());
        BlogItem item = space.items.get(0);
        assertEquals("Hello feed", item.content);
        assertEquals(picture, item.images.get(0).src);

        MyDomainClassFromDateView row = (MyDomainClassFromDateView) space.adapter.getView(0, null, new FrameLayout(space));
        assertEquals(View.VISIBLE, row.firstImageLayout.getVisibility());
        assertEquals("Hello feed", row.imageContentText.getText().toString());
        UI_MyDomainTextDetailActivity detail = openDetail(space, feedId);
        // The delete button is hidden because the viewer is not the author (compare the author's
        // own view below).
        assertEquals(View.GONE, detail.deleteButton.getVisibility());
        // the detail's grid loads the picture from the friend circle's picture address
        String url = ImageGridAdapter.urlOf(((ImageGridAdapter) detail.imageGrid.getAdapter()).photos.get(0));
        // Fetches the bytes over the picture address to prove it resolves to the stored file, {1,
        // 2, 3}.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("[1, 2, 3]", java.util.Arrays.toString(in.readAllBytes()));
        }
    }

    @Test
    public void aCommentIsSentAndShownUnderThePost() throws Exception {
        String feedId = post("13800000003", "Comment here", "", 0);
        UI_MyDomainTextDetailActivity detail = openDetail(openSpace("13800000001", "13800000003", feedId), feedId);
        detail.commentEdit.setText("Nice one");
        detail.sendButton.performClick();
        // The comment is shown as one child once the server has replied. The input box is expected
        // to be emptied afterwards.
        assertTrue(LocalBackend.await(() -> detail.commentContainer.getChildCount() == 1));
        JsonObject comment = stored(feedId).getAsJsonArray("commentList").get(0).getAsJsonObject();
        assertEquals("Nice one", comment.get("content").getAsString());
        assertEquals("13800000001", comment.get("mobile").getAsString());
        assertEquals("", detail.commentEdit.getText().toString());
    }

    @Test
    public void aPostIsLikedAndTheLikeTakenBack() throws Exception {
        String feedId = post("13800000001", "Like me", "", 0);
        UI_MyDomainTextDetailActivity detail = openDetail(openSpace("13800000002", "13800000001", feedId), feedId);
        // The comment button opens a menu whose first item toggles the like, so the same choice
        // made twice likes and then unlikes.
        detail.commentButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(LocalBackend.await(() -> detail.likeContainer.getVisibility() == View.VISIBLE));
        assertEquals("13800000002", stored(feedId).getAsJsonArray("feedLikeUserList").get(0).getAsJsonObject().get("phone").getAsString());

        detail.commentButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(LocalBackend.await(() -> detail.likeContainer.getVisibility() == View.GONE));
        assertEquals(0, stored(feedId).getAsJsonArray("feedLikeUserList").size());
    }

    @Test
    public void theAuthorDeletesAPostAndItLeavesTheSpace() throws Exception {
        String feedId = post("13800000003", "Delete me", "", 0);
        UI_MyDomainActivity space = openSpace("13800000003", "13800000003", feedId);
        UI_MyDomainTextDetailActivity detail = openDetail(space, feedId);
        assertEquals(View.VISIBLE, detail.deleteButton.getVisibility());
        detail.deleteButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LocalBackend.await(detail::isFinishing));
        assertFalse(LocalBackend.backend.state.obj("posts").has(feedId));
        // The space's list is not updated by the detail screen. Only a refresh drops the row,
        // leaving one fewer.
        int rows = space.items.size();
        space.onRefresh();
        assertTrue(LocalBackend.await(() -> space.items.size() == rows - 1 && row(space, feedId) < 0));
    }
}
