package unnamed;

/**
 * 关注数与粉丝数
 */
public class FollowCount {
    public String attentionCount;
    public String fansCount;
}
