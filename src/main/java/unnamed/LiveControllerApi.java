package unnamed;

import android.app.Activity;

/**
 * 直播控制接口
 */
public interface LiveControllerApi {

    void openLiveGuide();

    /**
     * Results arrive through the callback, not on return.
     */
    void fetchHistory(String groupId, LiveQueryCallback callback);

    void enterGroupLive(Activity activity, LiveInfo liveInfo);

    void stopPopViewPlayer(Activity activity);

    boolean isCreator(LiveInfo liveInfo);

    void openLive(String liveId);

    void openLiveInfo(String liveId);

    void openLivePlayback(String liveId);

    void openLiveList(String groupId);

    void doPause();

    void prepareFloat();

    void fetchShareDetail(String groupId, LiveQueryCallback callback);

    void loadLiveInfo(LiveInfo liveInfo, ActionCallback callback);

    void removeViewerPopView(Activity activity);

    void showViewerPopView(Activity activity, LiveInfo liveInfo);

    /**
     * The only synchronous rights lookup. fetchLiveRight delivers through a callback instead.
     */
    String getLiveRight(String key);

    void fetchLiveRight(String groupId, ActionCallback callback);

    void joinLive(String groupId, String userId, ActionCallback callback);
}
