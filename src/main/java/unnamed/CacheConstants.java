package unnamed;

import java.io.File;

/**
 * 缓存目录和常量 (照片目录等见 StoragePaths)
 */
public class CacheConstants extends StoragePaths {
    // 表情图片
    public static final String FACE_PATH = picDir + "face" + File.separator;
    public static final String faceCachePath = FACE_PATH;
    // 下载的安装包
    public static final String downloadDir = picDir.substring(0, picDir.length() - 4) + "download" + File.separator;
    // 第三方 (微博) 登录的登录类型
    public static final String weiboLoginType = "5";
}
