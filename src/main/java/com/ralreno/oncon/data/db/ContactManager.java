package com.ralreno.oncon.data.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;

/**
 * 手机通讯录：按姓名或号码查找联系人
 */
public class ContactManager {
    private static ContactManager instance;

    private final Context context;

    private ContactManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactManager instance(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    /** 姓名或号码（不计空格和横线）含 keyword 的联系人号码，keyword 为空时返回全部 */
    public ArrayList<FriendData> search(String keyword) {
        ArrayList<FriendData> list = new ArrayList<FriendData>();
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                    "REPLACE(REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ' ', ''), '-', '') LIKE ? OR "
                            + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
                    new String[]{like.replaceAll("[\\s-]", ""), like}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (c != null && c.moveToNext()) {
                FriendData friend = new FriendData();
                friend.mobile = c.getString(0) == null ? "" : c.getString(0).replaceAll("[\\s-]", "");
                friend.contactName = c.getString(1);
                list.add(friend);
            }
        } catch (SecurityException e) {
            com.ralreno.core.util.Log.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public boolean isExistsInContact(String mobile) {
        for (FriendData friend : search(mobile)) {
            if (friend.mobile.equals(mobile)) {
                return true;
            }
        }
        return false;
    }
}
