package unnamed;

/**
 * 直播列表查询条件
 */
public class LiveQuery {

    public String groupId;
    /**
     * The range bounds are plain strings, and no format is checked here.
     */
    public String startTime;
    public String endTime;
}
