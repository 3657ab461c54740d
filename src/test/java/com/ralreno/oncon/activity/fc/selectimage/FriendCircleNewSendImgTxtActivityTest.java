package com.ralreno.oncon.activity.fc.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BlogItem;
import unnamed.FriendCircleData;

/** The friend circle's post screen: text and pictures go to the server as one post. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleNewSendImgTxtActivityTest extends LocalBackend {

    @Test
    public void aPostWithTextAndAnUploadedPictureIsKeptAndHandedBack() throws Exception {
        AccountData.getInstance().setBindphonenumber("13800000001");
        MyApplication.getApplicationInstance().preferences.setLoginFlag(true);
        final FriendCircleNewSendImgTxtActivity screen = Robolectric.buildActivity(FriendCircleNewSendImgTxtActivity.class).setup().get();
        screen.contentEdit.setText(" Sunny day ");
        // The send button uploads the pictures first (the file store, FileTypes) and hands their ids on so.
        screen.publishBlog(new ArrayList<>(Arrays.asList("group1/M00/1000")), "[\"group1/M00/1000\"]", "");
        assertTrue(LocalBackend.await(screen::isFinishing));

        BlogItem posted = (BlogItem) shadowOf(screen).getResultIntent().getSerializableExtra("source_Dynamic");
        JsonObject post = LocalBackend.backend.state.obj("posts").getAsJsonObject(posted.id);
        assertEquals("Sunny day", post.get("title").getAsString());
        assertEquals("group1/M00/1000", post.getAsJsonArray("photoList").get(0).getAsJsonObject().get("src").getAsString());
        assertEquals(17, shadowOf(screen).getResultCode());
        assertEquals("group1/M00/1000", posted.images.get(0).src);
    }

    @Test
    public void tappingTheSecondPictureOpensItsPreview() {
        ArrayList<FriendCircleData> pictures = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            FriendCircleData picture = new FriendCircleData();
            picture.path = "/sdcard/DCIM/" + name;
            pictures.add(picture);
        }
        // What the post screen's grid sends when its second picture is tapped.
        Intent intent = new Intent().putExtra("position", 1).putExtra("imagelist", pictures)
                .putExtra("channel", "preview");
        Fc_PicPreviewOrDeleteActivity preview = Robolectric.buildActivity(Fc_PicPreviewOrDeleteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, preview.views.size());
        assertEquals("2/2", preview.previewNumTv.getText().toString());
    }
}
