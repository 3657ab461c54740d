/*
 * Holds storage directories under the external storage root, plus version strings for the comment
 * and like interfaces.
 */
package unnamed;

import android.os.Environment;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;

public class StoragePaths {

    // 音频路径
    public static final String musicDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "pic" + File.separator
            +"music"+File.separator;
    // 朋友圈图片
    public static final String friendCircleDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "pic" + File.separator
            +"friendcircle"+File.separator;
    /**
     * Every directory ends with a separator and is built when the class loads, from the external
     * storage root and the package name. For example, this one is
     * <root>/<package>/pic/friendcircle/cover/. Loading the class therefore needs MyApplication's
     * instance, and the paths never change afterwards.
     */
    public static final String coverDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "pic" + File.separator
            + "friendcircle"+File.separator+"cover"+File.separator;

    public static String emptyValue ="";

    public static String versionG ="3.0";
    public static String versionH ="4.0";
    public static String versionI ="2.0";
    public static String versionJ ="2.0";
    public static String versionK ="2.0";
    public static String versionL ="2.0";
    public static String versionM ="2.0";

    // 朋友圈评论、点赞、取消点赞、删除评论的接口版本
    public static String commentApiVersion = versionI;
    /**
     * These fields take the referenced string when the class loads. Reassigning versionJ to
     * versionL afterwards therefore leaves these fields unchanged, and commentApiVersion above is
     * tied the same way.
     */
    public static String likeApiVersion = versionJ;
    public static String cancelLikeApiVersion = versionK;
    public static String deleteCommentApiVersion = versionL;

    // 照片目录
    public static final String picDir = Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "pic" + File.separator;
    
    // 临时目录
    public static final String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "oncon" + File.separator +"temp" + File.separator;
    
}
