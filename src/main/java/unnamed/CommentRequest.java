package unnamed;

/**
 * 直播评论请求: 直播 id 和评论内容
 */
public class CommentRequest {
    /**
     * Both fields stay null until set.
     */
    public String liveId;
    public String content;
}
