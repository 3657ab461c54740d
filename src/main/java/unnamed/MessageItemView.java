package unnamed;

/**
 * 群发消息列表的多选入口
 */
public interface MessageItemView {

    /**
     * Host notified when bulk message items enter multi-select.
     */
    interface OnMultiSelectListener extends MessageLongClickListener.MessageActionHost {
    }
}
