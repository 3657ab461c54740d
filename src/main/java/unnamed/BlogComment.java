package unnamed;

import java.io.Serializable;

/**
 * 朋友圈评论; toMobile 为被回复人
 */
public class BlogComment implements Serializable {
    public String id;
    public String type;
    public String mobile;
    public String toMobile;
    public String content;
    /**
     * createTime stays a string and nothing here parses it.
     */
    public String createTime;
}
