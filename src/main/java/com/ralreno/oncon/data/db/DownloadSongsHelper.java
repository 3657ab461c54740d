package com.ralreno.oncon.data.db;

import com.galdetec.download.services.DownloadData;

import java.util.ArrayList;

/**
 * 下载记录（download_song 表，以 FileURL 区分）
 */
public class DownloadSongsHelper extends BaseHelper {
    private static final String TABLE = "download_song";

    public DownloadSongsHelper(String username) {
        super(username);
        createTable(db, TABLE, DownloadData.class);
    }

    /** isLocal 为给定值的记录 */
    public ArrayList<DownloadData> getSongs(String isLocal) {
        // isLocal is matched against the text argument.
        return query(DownloadData.class, "SELECT * FROM " + TABLE + " WHERE isLocal = ? ORDER BY _id", isLocal);
    }

    public DownloadData getSongByURL(String url) {
        return queryOne(DownloadData.class, "SELECT * FROM " + TABLE + " WHERE FileURL = ?", url);
    }

    /** 保存或更新一条记录 */
    public void udpSong(DownloadData data) {
        // Delete then insert keeps one row per FileURL. The replaced row gets a new _id, so it
        // moves to the end of getSongs.
        db.delete(TABLE, "FileURL = ?", new String[]{data.FileURL});
        insert(db, TABLE, toValues(data));
    }
}
