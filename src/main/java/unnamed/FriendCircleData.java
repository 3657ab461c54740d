package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 选中的一张图片或一段视频（朋友圈发布、聊天发送共用）
 */
public class FriendCircleData implements Serializable {
    public String path;
    public String imagePath;
    public String thumbPath;
    public String videoPath;
    public String mediaPath;
    public long videoTime;
    public boolean original;
    public boolean originalSelected;
    public boolean fromCamera;
    // 发布页末尾的"添加"占位项
    public boolean addTag;
    // 预览列表开头的占位项
    public boolean placeholder;

    public boolean isVideo() {
        return !TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(mediaPath);
    }
}
