package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * 统计的会话：每次统计线程重启算一次新会话，记一条开始事件
 */
public class SessionTracker {
    public static String sessionId;

    public static void init(Context context) {
        // A new id on every init, so each restart begins a separate session.
        sessionId = UUID.randomUUID().toString();
        AnalyticsAgent.initDispatcher();
        // The start event is skipped if the dispatcher is still null after initDispatcher.
        if (AnalyticsAgent.dispatcher != null) {
            AnalyticsAgent.dispatcher.add(new EventRecord(context, "session_start", AgentConfig.startTime, sessionId, LogModule.EVENT, 0));
        }
    }
}
