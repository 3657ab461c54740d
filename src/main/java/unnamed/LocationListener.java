package unnamed;

/**
 * 定位结果监听
 */
public interface LocationListener {

    /**
     * Also called for failures, so check locType before reading coordinates.
     */
    void locFinish(LocationInfo2 location);
}
