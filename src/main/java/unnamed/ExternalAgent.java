package unnamed;

import android.app.Application;

/**
 * A third-party analytics agent that receives the same page and event reports.
 */
public interface ExternalAgent {
    /**
     * Called once with the application before any other call.
     */
    void init(Application application);

    void setPageName(String pageName);

    void setChannel(String channel);

    void onEvent(String eventCode);
}
