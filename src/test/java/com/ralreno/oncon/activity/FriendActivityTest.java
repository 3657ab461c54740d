package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    /** The phone's address book: one table queried with the app's own selection. */
    public static class PhoneBook extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (data1 TEXT, display_name TEXT)");
            String[][] rows = {{"138-0000-0002", "Bob"}, {"13800000001", "Alice"}, {"13900000003", "Zoe"},
                    {"13700000004", "Anna"},
                    {"13600000005", "\u738b\u4e94"}};
            for (String[] r : rows) {
                db.execSQL("INSERT INTO phones VALUES (?, ?)", r);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** The worker fills the shared list before the main thread recounts the sections: wait for both. */
    private static void waitFor(FriendActivity screen, int count, String letter) throws InterruptedException {
        for (int i = 0; i < 400 && (screen.friendAdapter == null || screen.friendAdapter.getCount() != count
                || !screen.friendAdapter.getLetterPositions().containsKey(letter)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchFiltersTheContactsAndTheLetterIndexJumpsToTheirSection() throws Exception {
        ContactManager.clearInstance();
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().visible().get();

        screen.searchBar.searchEditText.setText("A");
        screen.searchBar.searchButton.performClick();
        waitFor(screen, 2, "A");
        assertTrue(screen.allContactTab.isSelected());
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < screen.friendAdapter.getCount(); i++) {
            names.add(((FriendData) screen.friendAdapter.getItem(i)).contactName);
        }
        assertEquals("[Alice, Anna]", names.toString());

        screen.searchBar.searchEditText.setText("0002");
        screen.searchBar.searchButton.performClick();
        waitFor(screen, 1, "B");
        FriendData bob = (FriendData) screen.friendAdapter.getItem(0);
        assertEquals("Bob", bob.contactName);
        assertEquals("13800000002", bob.mobile);
        // his number, stored with dashes, is known by its plain digits
        assertTrue(ContactManager.instance(screen).isExistsInContact("13800000002"));
        // a contact opens his detail by the action that the manifest gives the detail screen
        screen.friendListView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendDetailBaseActivity.class.getName(),
                screen.getPackageManager().resolveActivity(detail, 0).activityInfo.name);

        // clearing the box lists everyone, in sections A, B, Z and W (a Chinese name by its pinyin)
        screen.searchBar.searchEditText.setText("");
        waitFor(screen, 5, "W");
        assertEquals(Integer.valueOf(3), screen.friendAdapter.getLetterPositions().get("Z"));
        assertEquals(Integer.valueOf(4), screen.friendAdapter.getLetterPositions().get("W"));
        View letters = screen.letterListView;
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5,
                letters.getHeight() - 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Z", screen.overlayView.getText().toString());
        assertEquals(View.VISIBLE, screen.overlayView.getVisibility());
        assertEquals(3, screen.friendListView.getSelectedItemPosition());
    }
}
