package unnamed;

/**
 * A member's live/media state, as Conference creates it for a member that has none.
 */
public class LiveMode extends CallStatusInfo {
}
