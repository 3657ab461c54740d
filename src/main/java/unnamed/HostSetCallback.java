package unnamed;

/**
 * 设置主持人的结果：成功时把成员标为发言并通知会议更新
 */
public class HostSetCallback implements ConfMenuController.ConfCallback {
    public final ConfMenuController controller;
    public final CallStatusInfo2 member;

    public HostSetCallback(ConfMenuController controller, CallStatusInfo2 member) {
        this.controller = controller;
        this.member = member;
    }

    @Override
    public void onResult(String key, boolean success) {
        if (success) {
            member.setLiveFlag(true);
            ConfManager.notifyConfUpdated(controller.conference);
        }
    }
}
