package unnamed;

/**
 * 正在进行的第三方登录方式："0" 新浪、"1" 腾讯、"5" QQ、"6" 微信
 */
public class ThirdPartyLoginInfo {
    /**
     * Static and shared, so it holds only one login in progress at a time.
     */
    public static String loginType;
}
