package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import unnamed.FileDownloader2;
import unnamed.OnconApiClient;

/**
 * 头像：本地文件（files/head/）及按服务端时间戳更新
 */
public class HeadBitmapData {
    private static HeadBitmapData instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences timestamps;

    public interface LoadHeadBitmapCallback {
        void headBitmapLoaded(String id, Bitmap bitmap);
    }

    private HeadBitmapData() {
        // Keeps the server timestamp of the last successful download, one entry per id.
        timestamps = MyApplication.getApplicationInstance().getSharedPreferences("head_timestamp", Context.MODE_PRIVATE);
    }

    public static synchronized HeadBitmapData getInstance() {
        if (instance == null) {
            instance = new HeadBitmapData();
        }
        return instance;
    }

    private static String headDir() {
        // The directory is created on every call. The returned path ends with a separator.
        File dir = new File(MyApplication.getApplicationInstance().getFilesDir(), "head");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getBitmapLocalPath(String id) {
        // For example, id "abc" gives files/head/abc.png, and the big version is abc_big.png.
        return headDir() + id + ".png";
    }

    public static String getBigBitmapLocalPath(String id) {
        return headDir() + id + "_big.png";
    }

    public Bitmap loadHeadBitmapFromFile(String id) {
        File file = new File(getBitmapLocalPath(id));
        // Returns null when the file is missing or BitmapFactory cannot decode it.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public Bitmap loadHeadBitmapWithoutCheckUpdate(String id) {
        return loadHeadBitmapFromFile(id);
    }

    /**
     * 向服务器查询头像，时间戳变了或本地没有文件时下载（sizetype 1 为小图，2 为大图）。
     * 网络操作，须在后台线程调用。返回是否下载了新头像。
     */
    public boolean checkHeadBitmapUpdate(String id) {
        try {
            JSONObject json = new OnconApiClient(MyApplication.getApplicationInstance()).queryContactPhoto(id, "0", "");
            // A null reply, any status other than "0", or no imglist all count as no update.
            if (json == null || !"0".equals(json.optString("status")) || !json.has("imglist")) {
                return false;
            }
            String timestamp = json.optString("timestamp");
            // The download is skipped only if the timestamp matches and the small file exists. A
            // deleted small file forces a new download, but a missing big file alone does not.
            if (timestamp.equals(timestamps.getString(id, null)) && new File(getBitmapLocalPath(id)).exists()) {
                return false;
            }
            JSONArray list = json.getJSONArray("imglist");
            boolean updated = false;
            for (int i = 0; i < list.length(); i++) {
                JSONObject img = list.getJSONObject(i);
                String size = img.optString("sizetype");
                // Other sizetypes are ignored.
                if ("1".equals(size) || "2".equals(size)) {
                    FileDownloader2 downloader = new FileDownloader2();
                    downloader.url = img.getString("photo_content");
                    downloader.filePath = "1".equals(size) ? getBitmapLocalPath(id) : getBigBitmapLocalPath(id);
                    // Every entry is still attempted, and one success is enough to mark the
                    // update.
                    updated |= downloader.download();
                }
            }
            // The timestamp is stored only after a successful download, so a failed attempt
            // retries next time.
            if (updated) {
                timestamps.edit().putString(id, timestamp).apply();
            }
            return updated;
        } catch (Exception e) {
            Log.e(e);
            return false;
        }
    }

    /** 后台读取头像（checkUpdate 时先检查更新），在主线程回调 */
    public void loadHeadBitmap(final String id, final boolean checkUpdate, final LoadHeadBitmapCallback callback) {
        load(id, checkUpdate, false, callback);
    }

    /** 只在头像有更新时回调 */
    public void loadAndCallbackWhenUpd(final String id, final boolean checkUpdate, final LoadHeadBitmapCallback callback) {
        load(id, checkUpdate, true, callback);
    }

    private void load(final String id, final boolean checkUpdate, final boolean onlyUpdated,
                      final LoadHeadBitmapCallback callback) {
        // Every call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With checkUpdate false there is no network call and updated stays false.
                // loadAndCallbackWhenUpd then never calls back.
                boolean updated = checkUpdate && checkHeadBitmapUpdate(id);
                if (callback == null || (onlyUpdated && !updated)) {
                    return;
                }
                // This may be null and is passed to the callback as is.
                final Bitmap bitmap = loadHeadBitmapFromFile(id);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.headBitmapLoaded(id, bitmap);
                    }
                });
            }
        }).start();
    }
}
