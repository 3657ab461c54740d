package unnamed;

import java.util.HashMap;

/**
 * 一条同步请求：服务器配置、动作、本地数据时间、包名和请求头
 */
public class SyncRequest {
    /**
     * server and retry are fixed at construction; the other fields stay null until their setters
     * run.
     */
    public final ServerConfig server;
    public final boolean retry;
    public String action;
    public String localDtime;
    public String packageName;
    public HashMap<String, String> headers;

    public SyncRequest(ServerConfig server, boolean retry) {
        this.server = server;
        this.retry = retry;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLocalDtime(String localDtime) {
        this.localDtime = localDtime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
