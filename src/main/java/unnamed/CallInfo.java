package unnamed;

/**
 * 当前通话的结果状态 (未接通、主动取消等)
 */
public class CallInfo {
    public enum CallState {
        NORMAL, NO_ANSWER, CANCEL
    }

    public CallState state = CallState.NORMAL;
    public CallState callState = CallState.NORMAL;
}
