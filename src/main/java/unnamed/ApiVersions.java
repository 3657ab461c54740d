package unnamed;

/**
 * 朋友圈接口的版本: 选用旧接口还是圈子接口
 */
public class ApiVersions {
    /** "2.0" 用旧的发动态接口, 其他用圈子接口 */
    public static String putBlogVersion = "3.0";
    /** "1.0" 经 FriendCircleClient 分享, 其他用圈子接口 */
    public static String shareBlogVersion = "2.0";
    /** "1.0" 经 FriendCircleClient 取列表, 其他用圈子接口 */
    public static String blogListVersion = "2.0";
}
