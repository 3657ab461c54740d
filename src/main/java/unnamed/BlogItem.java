package unnamed;

import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态
 */
public class BlogItem implements Serializable {
    public String id;
    public String postId;
    public String cacheKey;
    public String type;
    public String subtype;
    public String postType;
    public String resId;
    public String resType;
    public String source;
    public String userId;
    public String mobile;
    public String phone;
    public String phoneNumber;
    public String ownerId;
    public String ownerName;
    public String nickName;
    public String nickname;
    public String avatarUrl;
    public String operator;
    public String optime;
    public String content;
    public String detail;
    public String extra;
    public String icon;
    public String link;
    public String singer;
    public String shareType;
    public String shareTitle;
    public String shareDesc;
    public String shareContent;
    public String shareUrl;
    public String videoUrl;
    public String videos;
    public String thumbs;
    public String createTime;
    public String time;
    public String timestamp;
    public String likeFlag;
    /**
     * Counts are strings. Nothing here ties them to the sizes of the likes or comments lists.
     */
    public String likeNum;
    public String commentNum;

    // 位置
    public UI_ActivityLocationInfo location;
    /**
     * location and locationInfo are separate fields, and setting one does not fill the other.
     */
    public UI_ActivityLocationInfo locationInfo;

    // 图片
    public ArrayList<PhotoItem> images = new ArrayList<PhotoItem>();
    /**
     * photos starts null while images starts empty, and neither fills the other.
     */
    public List<PhotoItem> photos;

    // 评论和赞
    public ArrayList<BlogComment> comments = new ArrayList<BlogComment>();
    public ArrayList<BlogLike> likes = new ArrayList<BlogLike>();
}
