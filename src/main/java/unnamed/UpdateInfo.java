package unnamed;

import java.io.Serializable;

/**
 * 服务器上的最新版本：版本号、下载地址、更新说明、是否强制更新（"1"）
 */
public class UpdateInfo implements Serializable {
    public String version;
    public String url;
    public String content;
    public String forceFlag;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    /** 服务器版本（如 "3.2.10"）比本地版本高时返回 true，逐段按数字比较 */
    public static boolean compareVersion(String localVersion, String serverVersion) {
        String[] local = localVersion.split("\\.");
        String[] server = serverVersion.split("\\.");
        for (int i = 0; i < Math.max(local.length, server.length); i++) {
            // A missing part counts as 0, so "3.2" and "3.2.0" are equal.
            int l = i < local.length ? parsePart(local[i]) : 0;
            int s = i < server.length ? parsePart(server[i]) : 0;
            if (l != s) {
                // The first differing part decides: "3.2.10" is newer than "3.2.9" because 10 > 9.
                return s > l;
            }
        }
        return false;
    }

    private static int parsePart(String part) {
        try {
            // Non-digits are stripped first, so "10-beta" reads as 10. A part with no digits, or
            // one too large for int, reads as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "version=" + version + ", url=" + url + ", forceFlag=" + forceFlag + ", content=" + content;
    }
}
