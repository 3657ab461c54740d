package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Adding a contact from a scanned code: its area and nickname come from the server, and adding
 * writes to the phone book and opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest extends LocalBackend {

    /** The phone's address book: keeps what is inserted. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so the test can read what the provider that Robolectric creates has stored;
         * onCreate empties it whenever the provider is set up.
         */
        static final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The returned id is the row count, so the first insert ends in /1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Waits at most 400 × 50 ms and does not fail by itself; the asserts that follow do.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aScannedContactShowsItsAreaAndNicknameAndAddingSavesItAndOpensTheChat() throws Exception {
        synchronized (LocalBackend.backend) {
            // Set before the screen is built, so the lookup it makes already sees the district.
            LocalBackend.backend.state.account("13800000002").addProperty("district", "Guangdong");
        }
        // Registered under the contacts authority, so the screen's inserts land in rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Intent scanned = new Intent().putExtra("qrcode_name", "Wang").putExtra("qrcode_mobile", "13800000002");
        final AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class, scanned).setup().get();
        until(() -> "Guangdong".equals(screen.areaView.getText().toString())
                && "Bob".equals(screen.nicknameView.getText().toString()));
        assertEquals("Guangdong", screen.areaView.getText().toString());
        assertEquals("Bob", screen.nicknameView.getText().toString());

        screen.findViewById(R.id.add_friend_button).performClick();
        // One click inserts three rows: index 1 holds the given name and index 2 the number.
        assertEquals(3, PhoneBook.rows.size());
        assertEquals("Wang", PhoneBook.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        assertEquals("13800000002", PhoneBook.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Wang", chat.getStringExtra("key_contactinfo_name"));
        // The screen closes once the chat is opened.
        assertTrue(screen.isFinishing());

        // an unknown user hides the area row; a code without a name adds nothing
        final AddFriendActivity unnamed = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent().putExtra("qrcode_mobile", "13800000000")).setup().get();
        // 13800000000 is not an account on the server, so the area row is hidden.
        until(() -> unnamed.areaLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, unnamed.areaLayout.getVisibility());
        unnamed.findViewById(R.id.add_friend_button).performClick();
        // Lets the posted toast show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unnamed.getString(R.string.user_info_flaw), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unnamed).getNextStartedActivity());
        // Still three rows, so the nameless code added nothing.
        assertEquals(3, PhoneBook.rows.size());
    }
}
