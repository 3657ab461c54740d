package unnamed;

import java.io.Serializable;

/**
 * 朋友圈点赞
 */
public class BlogLike implements Serializable {
    public String id;
    /**
     * Nothing here derives userId or phone from each other.
     */
    public String feedId;
    public String userId;
    public String phone;
    public String nickname;
    public String createTime;
}
