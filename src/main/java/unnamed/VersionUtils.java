package unnamed;

/**
 * 版本检查的结果，同 UpdateInfo
 */
public class VersionUtils extends UpdateInfo {

    /** 服务器版本比本地版本高 */
    public static boolean needsUpdate(String localVersion, String serverVersion) {
        // Same rule as compareVersion: missing parts are 0 and the first differing number decides.
        return compareVersion(localVersion, serverVersion);
    }
}
