package unnamed;

/**
 * 群聊消息菜单的多选入口
 */
public interface MessageItemMenu {

    /**
     * Host notified when group chat messages enter multi-select.
     */
    interface OnMultiSelectListener extends MessageLongClickListener.MessageActionHost {
    }
}
