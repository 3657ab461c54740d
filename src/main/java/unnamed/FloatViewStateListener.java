package unnamed;

/**
 * 悬浮图标的状态变化，同 FloatCallback
 */
public interface FloatViewStateListener extends FloatCallback {
}
