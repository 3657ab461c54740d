package unnamed;

/**
 * 同 ShareState（群聊界面用这个名字）
 */
public class SendStateHelper extends ShareState {
}
