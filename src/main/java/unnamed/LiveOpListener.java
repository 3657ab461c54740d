package unnamed;

import java.util.HashMap;

/**
 * The live-operation listener under the names its implementers override.
 */
public interface LiveOpListener extends LiveOperationListener {

    default void onLiveOp(HashMap<String, String> data) {
    }

    default void onLiveMessage(HashMap<String, String> data) {
    }

    @Override
    default void onLiveOperation(HashMap<String, String> data) {
        // Both hooks run for every notification, onLiveOp first. Override either or both.
        onLiveOp(data);
        onLiveMessage(data);
    }
}
