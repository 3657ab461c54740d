package unnamed;

/**
 * 直播点赞请求
 */
public class LiveCommendRequest {

    /**
     * The only field; it names the live being liked.
     */
    public String liveId;
}
