package unnamed;

/**
 * 悬浮窗的状态变化
 */
public interface FloatCallback {
    void onShow();

    void onHide();

    void onDismiss();

    void onPositionUpdate(int x, int y);

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
