package unnamed;

/**
 * 屏幕方向改变后的新尺寸
 */
public interface OrientationListener {

    /**
     * Called with the size after the orientation change.
     */
    void onSizeChanged(int width, int height);
}
