package unnamed;

/**
 * 用车定位的悬浮图标，即 FloatManager 的悬浮窗
 */
public class FloatViewManager extends FloatManager {
}
