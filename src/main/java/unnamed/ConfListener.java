package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议列表和会议事件的监听 (LISTENER_IM_CONF_LIVE)
 */
public interface ConfListener {
    void onConfListChanged(ArrayList<Conference> confList);

    void onConfEvent(String confNo, String mobile);

    void onConfAction(String confNo, String action, List<CallStatusInfo2> members);

    void onConfEnded(String confNo);

    void onConfUpdated(Conference conf);

    void onConfRemoved(String confNo);
}
