package unnamed;

import android.content.Context;

/**
 * 统计上报的配置和当前页面
 */
public class AgentConfig {
    public static boolean enabled = false;
    public static String analyticsUploadUrl = "";
    public static String startTime;
    public static String channel = "";
    public static String pageId;
    public static String pageName;
    public static String currentPage;
    public static String previousPage;

    /** 渠道取应用包名 */
    public static void init(Context context) {
        if (channel == null || channel.isEmpty()) {
            channel = context.getPackageName();
        }
    }
}
