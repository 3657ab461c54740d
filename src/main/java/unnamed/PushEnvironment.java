package unnamed;

/**
 * 推送服务器环境：0 正式，1 测试，2 沙箱
 */
public class PushEnvironment {

    /**
     * Any value other than 1 or 2 counts as production.
     */
    public static int environment = 0;

    public static boolean isTestEnv() {
        return environment == 1;
    }

    public static boolean isSandbox() {
        return environment == 2;
    }
}
