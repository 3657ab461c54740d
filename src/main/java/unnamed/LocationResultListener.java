package unnamed;

/**
 * 地图“我的位置”定位结果监听
 */
public interface LocationResultListener extends LocationListener {
}
