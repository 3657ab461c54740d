package unnamed;

/**
 * 直播房间的控制器，LiveManager 通过它查询、加入、进入和关闭直播
 */
public interface ILiveController extends LiveControllerApi {

    void fetchShareInfo(String groupId, LiveQueryCallback callback);

    boolean isLiveValid(LiveInfo info);

    /**
     * Opening and closing name a room by its room number string.
     */
    void openLiveActivity(String roomNumber);

    void closeLive(String roomNumber);
}
