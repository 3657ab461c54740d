package unnamed;

/**
 * 直播评论请求
 */
public class LiveCommentRequest {

    public String liveId;
    public String content;
    public String referer;
}
