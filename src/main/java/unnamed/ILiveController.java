package unnamed;

import android.app.Activity;

/**
 * 直播房间的控制器，LiveManager 通过它查询、加入、进入和关闭直播
 */
public interface ILiveController {

    void loadAll();

    void queryLives(String groupId, LiveQueryCallback callback);

    void fetchRoom(String roomNumber, LiveQueryCallback callback);

    void fetchLive(String liveId, ActionCallback callback);

    void createLive(String title, String lname, ActionCallback callback);

    void joinLive(LiveInfo info, ActionCallback callback);

    boolean isInvalid(LiveInfo info);

    void enterLive(Activity activity, LiveInfo info);

    void openLive(Activity activity, LiveInfo info);

    void openLiveView(Activity activity);

    void openRoom(String roomNumber);

    void closeLive(String roomNumber);

    void exitLive(Activity activity);

    void pausePlay(String liveId);

    void resumePlay(String liveId);

    String getPlayUrl(String liveId);
}
