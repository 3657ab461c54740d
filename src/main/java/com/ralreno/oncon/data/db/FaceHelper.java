package com.ralreno.oncon.data.db;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.data.GifFaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表情（face 表，face_type 为表情类型）及表情、图片的加载
 */
public class FaceHelper extends BaseHelper {
    private static final String TABLE = "face";
    /**
     * One helper per username, kept for the life of the process. A null username maps to the
     * shared database.
     */
    private static final HashMap<String, FaceHelper> instances = new HashMap<String, FaceHelper>();

    private FaceHelper(String username) {
        super(username);
        // face_type is not a GifFaceData field. It is only used to filter by type.
        createTable(db, TABLE, GifFaceData.class, "face_type TEXT");
    }

    public static synchronized FaceHelper getInstance(String username) {
        FaceHelper helper = instances.get(username);
        if (helper == null) {
            helper = new FaceHelper(username);
            instances.put(username, helper);
        }
        return helper;
    }

    /** 该类型下的各表情分类，每类一条 */
    public ArrayList<GifFaceData> findClassCountByType(String type) {
        // Gives one row per class_name. The other columns come from one of that group's rows, and
        // groups are ordered by their earliest face.
        return query(GifFaceData.class, "SELECT * FROM " + TABLE + " WHERE face_type = ? GROUP BY class_name ORDER BY MIN(_id)", type);
    }

    /** 分类中的全部表情 */
    public ArrayList<GifFaceData> findByClassNameAndNoClass(String className) {
        if (className == null) {
            // A null class name returns an empty list without querying.
            return new ArrayList<GifFaceData>();
        }
        return query(GifFaceData.class, "SELECT * FROM " + TABLE + " WHERE class_name = ? ORDER BY _id", className);
    }

    public GifFaceData findImageByImageName(String imageName) {
        return queryOne(GifFaceData.class, "SELECT * FROM " + TABLE + " WHERE image_name = ?", imageName);
    }

    /** 表情图：本地已有时读本地文件，否则从 url 加载 */
    public static void loadGifFaceNew(Context context, String url, String localPath, String fileName, ImageView view,
                                      GifFaceData face) {
        File file = new File(localPath);
        // Uses the local file when it exists; otherwise loads from url.
        Glide.with(context).load(file.exists() ? file : url).into(view);
    }

    /** url 为空时加载本地资源 resource */
    public static void loadGifByGlide(Context context, String url, int resource, ImageView view, GifFaceData face) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(resource).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    /** 图片：localPath 文件存在时读本地，否则从 url 加载；加载中及失败时显示 placeholder */
    public static void loadPicByGlide(Context context, String url, String localPath, int placeholder, ImageView view) {
        // An empty localPath, or a file that does not exist, falls back to url. The same
        // placeholder is shown while loading and on error.
        Object source = !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? new File(localPath) : url;
        Glide.with(context).load(source).placeholder(placeholder).error(placeholder).into(view);
    }
}
