package unnamed;

import java.util.ArrayList;

/**
 * 直播列表查询结果
 */
public class LiveListResponse {

    public boolean success;
    /**
     * Starts empty, so add works without setup.
     */
    public ArrayList<LiveInfo> lives = new ArrayList<LiveInfo>();

    public void add(LiveInfo info) {
        lives.add(info);
    }
}
