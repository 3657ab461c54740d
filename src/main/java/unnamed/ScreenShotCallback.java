package unnamed;

/**
 * 截屏结果（LISTENER_SCREEN_SHOT 监听者）
 */
public interface ScreenShotCallback {
    void onScreenShot(boolean isSuccess, String filePath);
}
