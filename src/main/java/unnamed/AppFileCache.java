package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralreno.oncon.data.DownloadInfo;

/**
 * 下载记录 (每个地址、每个下载线程已下载的字节数), 用于断点续传
 */
public class AppFileCache extends SQLiteOpenHelper {
    private static final String TABLE = "download_record";

    public AppFileCache(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising the version keeps the old table as
        // it is.
        super(context, "download_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (thread_id INTEGER, url TEXT, downloaded_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean hasRecord(String url) {
        // The url is bound as a parameter, so quotes in it need no escaping.
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE url = ?", new String[]{url});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** 各线程已下载字节数之和 */
    public synchronized int getDownloadedSize(String url) {
        // With no matching rows, SUM returns one NULL row, so moveToFirst is still true. Totals
        // beyond Integer.MAX_VALUE (about 2 GiB) do not fit the int return.
        Cursor c = getReadableDatabase().rawQuery("SELECT SUM(downloaded_size) FROM " + TABLE + " WHERE url = ?",
                new String[]{url});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public synchronized void saveRecord(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("thread_id", info.threadId);
        values.put("url", info.url);
        values.put("downloaded_size", info.downloadedSize);
        // Always inserts a new row. Saving the same thread twice counts both rows in
        // getDownloadedSize.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** 删除地址的下载记录 */
    public synchronized void invalidate(String url) {
        // Removes the rows of every thread for this url.
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
