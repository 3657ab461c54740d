package unnamed;

/**
 * 首次同步通讯录之后：清除首次标记，按新数据刷新好友和分组
 */
public class FirstSyncHelper {

    public static void onFirstSync() {
        ContactSyncController.firstSync = false;
        AppSessionManager.initContactGroups();
    }
}
