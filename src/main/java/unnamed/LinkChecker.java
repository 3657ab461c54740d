package unnamed;

/**
 * 会议邀请链接消息的判断
 */
public class LinkChecker {

    /**
     * A text carrying the conference invite link.
     */
    public static boolean isConfInvite(String text) {
        // A plain substring test: the prefix anywhere in the text counts, and null gives false.
        return text != null && text.contains(OnconApiClient.inviteUrlPrefix);
    }

    public static boolean isLinkMessage(String text) {
        return isConfInvite(text);
    }

    public static boolean j(String text) {
        return isConfInvite(text);
    }
}
