package unnamed;

/**
 * 直播查询回调
 */
public interface LiveQueryCallback {

    void onResult(LiveListResponse response);

    /**
     * Only forwards, so implementers override onResult.
     */
    default void onQueryResult(LiveListResponse response) {
        onResult(response);
    }
}
