package unnamed;

/**
 * 应用配置: 功能开关、日志标签、服务地址. 服务地址可由服务端配置 (AppSessionManager) 覆盖.
 */
public class AppConfig {
    public enum RefreshMode {
        ALL_PAGE_REFRESH, PART_REFRESH
    }

    // 日志标签
    public static String LOG_TAG = "oncon";
    public static String TAG = "oncon";
    public static String logTag = "oncon";
    public static String staffLogTag = "oncon";
    public static String locLogTag = "oncon_loc";
    public static String webLogTag = "oncon_web";
    public static String TAG_CAMERA = "oncon_camera";

    // 密钥 (占位, 由部署方填写)
    public static String SECURITY_KEY = "YOUR_SECURE_KEY1";
    public static String passwordKey = "YOUR_PASSWD_KEY1";
    public static String qrcodeKey = "YOUR_QRCODE_KEY1";
    public static String addFriendQrcodeKey = "YOUR_QRCODE_KEY1";
    public static String SIGN_KEY = "YOUR_SIGN_KEY";
    public static String signKey = "YOUR_SIGN_KEY";

    // 应用信息
    public static String APP_ID = "oncon";
    public static String appId = "oncon";
    public static String APP_VERSION = "1.0";
    public static String CLIENT_VERSION = "1.0";
    public static String FUNCTION_LIST_VERSION = "1.0";
    public static String appName = "oncon";
    public static String appVersion = "1.0";
    public static String versionName = "1.0";
    public static String packageName = "com.ralreno.oncon";
    public static String applicationId = "com.ralreno.oncon";
    public static String appPackageName = "com.ralreno.oncon";
    public static String pluginPackage = "com.ralreno.oncon.plugin";
    public static String userAgent = "";
    public static String userAgentSuffix = "";
    public static String mobile = "";
    public static String teamAccount = "801";
    public static String FEEDBACK_ACCOUNT = "9999";
    public static String defaultCountryCode = "+86";
    public static String defaultImData = "";
    public static String DEFAULT_CONTACT_TYPE = "0";
    public static String IMAGE_SCAN_SOURCE = "image";
    public static String scanSource = "image";
    public static String FORWARD_FROM_CHAT = "forward_from_chat";
    public static String FROM_IM_MESSAGE_LIST = "from_im_message_list";
    public static String FROM_BATCH_MESSAGE_LIST = "from_batch_message_list";
    public static String weworkConfig = "";
    public static String casTgc = "";
    public static String casTicket = "";
    public static String hideTitleUrl = "";
    public static String currentSelection = "";

    // 缓存键
    public static String allContactCacheKey = "all_contact_";
    public static String regUserCacheKey = "reg_user";
    public static String contactFriendsKey = "contact_friends";
    public static String registeredFriendsKey = "registered_friends_";

    // 二维码前缀
    public static String addFriendQrcodePrefix = "oncon_addfriend:";
    public static String loginQrcodePrefix = "oncon_login:";
    public static String weexQrcodePrefix = "oncon_weex:";
    public static String weexQrcodeAltPrefix = "weex:";
    public static String qrcodePrefix = "oncon:";

    // 服务地址
    public static String apiBaseUrl = "https://jk.workspace.example/friendcircle";
    public static String remoteBaseUrl = "https://jk.workspace.example/friendcircle/pic/";
    public static String imageBaseUrl = "https://jk.workspace.example/friendcircle/pic/";
    public static String FRIEND_CIRCLE_PIC_URL = "https://jk.workspace.example/friendcircle/pic/";
    public static String friendCircleImageUrl = "https://jk.workspace.example/friendcircle/pic/";
    public static String NETWORK_STATUS_URL = "https://jk.workspace.example/network/status";
    public static String networkQueryUrl = "https://jk.workspace.example/network/query";
    public static String versionServiceUrl = "https://jk.workspace.example/version/check";
    public static String feedbackUrl = "https://jk.workspace.example/pages/feedback.html";
    public static String HELP_URL = "https://jk.workspace.example/pages/luckypacket_help.html";
    public static String LIVE_HELP_URL = "https://jk.workspace.example/pages/live_help.html";
    public static String BIND_CARD_URL = "https://jk.workspace.example/weex/bindcard.js";
    public static String CATEGORY_SERVICE_URL = "https://jk.workspace.example/weex/category.js";
    public static String CREATE_TEAM_URL = "https://jk.workspace.example/pages/create_team.html";
    public static String MANAGE_TEAM_URL = "https://jk.workspace.example/pages/manage_team.html";
    public static String createTeamUrl = "https://jk.workspace.example/pages/create_team.html";
    public static String manageEnterpriseUrl = "https://jk.workspace.example/pages/manage_team.html";
    public static String addressTestUrl;
    public static String closeTeamUrl;
    public static String clubUrl;
    public static String connectionCardUrl;
    public static String editSchoolInfoUrl;
    public static String fileServiceUrl;
    public static String masPushUrl;
    public static String nowCreateTeamUrl;
    public static String nowManagerTeamUrl;
    public static String personInfoUrl;
    public static String publishActivityUrl;
    public static String publishTopicUrl;
    public static String reportRequestUrl;
    public static String signOtherUrl;
    public static String signRalrenoUrl;
    public static String syncPersonalGetUrl;
    public static String syncPersonalPutUrl;

    // 模式与时间
    public static int FRIEND_ENTRY_MODE = 0;
    public static int SEARCH_MODE = 0;
    public static int exitMode = 0;
    public static int textZoom = 100;
    public static RefreshMode refreshMode = RefreshMode.PART_REFRESH;
    public static RefreshMode webRefreshMode = RefreshMode.PART_REFRESH;
    public static long loginTimeoutMillis = 30000;
    public static long lockTimeoutMs = 5 * 60 * 1000;
    public static long syncIntervalMs = 10 * 60 * 1000;
    public static long companySyncInterval = 24 * 60 * 60 * 1000;
    public static long loadingBgInterval = 2000;

    // 功能开关
    public static boolean ENCRYPTION_ENABLED = true;
    public static boolean SIGN_DOWNLOAD_URL = false;
    public static boolean APP_CLASS_ENABLED = true;
    public static boolean CHAT_ENABLED = true;
    public static boolean CUSTOM_GROUP_ENABLED = true;
    public static boolean ENTERPRISE_CALL_ENABLED = true;
    public static boolean FRIEND_CIRCLE_ENABLED = true;
    public static boolean GROUP_MANAGE_ENABLED = true;
    public static boolean GROUP_SUBJECT_ENABLED = true;
    public static boolean GSM_CONF_ENABLED = false;
    public static boolean HOMEPAGE_SHOW_ENABLED = false;
    public static boolean LIVE_ENABLED = true;
    public static boolean MY_APP_ENABLED = true;
    public static boolean P1 = true;
    public static boolean PUBLIC_ACCOUNT_SYNC = true;
    public static boolean QRCODE_ENABLED = true;
    public static boolean S = false;
    public static boolean SCAN_ENABLED = true;
    public static boolean SHOW_CARD_HOLDER = true;
    public static boolean SHOW_CREATE_ENTERPRISE = true;
    public static boolean SHOW_FULL_INTERACT = true;
    public static boolean SHOW_MY_GROUP = true;
    public static boolean SHOW_TOP_CONTACT = true;
    public static boolean SIP_ENABLED = true;
    public static boolean TOP_CONTACT_ENABLED = true;
    public static boolean TRANSLUCENT_STATUS_BAR = false;
    public static boolean accountAndSafeEnabled = true;
    public static boolean allowFileAccessFromFileUrls = false;
    public static boolean allowRotation = false;
    public static boolean alwaysLogout = false;
    public static boolean appConfig2Enabled = false;
    public static boolean callEnabled = true;
    public static boolean callerIdEnabled = true;
    public static boolean cameraEnabled = true;
    public static boolean circleSpaceEnabled = false;
    public static boolean clearDataOnLogout = true;
    public static boolean collectionUpdated = false;
    public static boolean companySyncEnabled = true;
    public static boolean contactSettingEnabled = true;
    public static boolean contactSyncEnabled = true;
    public static boolean copyUrlEnabled = true;
    public static boolean customBackEnabled = false;
    public static boolean disturbSettingEnabled = true;
    public static boolean encryptPayPassword = true;
    public static boolean experienceEnabled = false;
    public static boolean fakeStatusBarEnabled = false;
    public static boolean feedbackEnabled = true;
    public static boolean friendCircleEnabled = true;
    public static boolean gestureLockEnabled = true;
    public static boolean hasCustomMainActivity = false;
    public static boolean headPhotoEnabled = true;
    public static boolean heartbeatEnabled = true;
    public static boolean hideExitCheck = false;
    public static boolean imEnabled = true;
    public static boolean imShareEnabled = true;
    public static boolean immersiveStatusBar = false;
    public static boolean intercomEnabled = true;
    public static boolean languageChangeEnabled = true;
    public static boolean languageChanged = false;
    public static boolean liveEnabled = true;
    public static boolean loadOtherSchemesInWebView = false;
    public static boolean locMonitorEnabled = false;
    public static boolean locMonitorSyncEnabled = false;
    public static boolean locationEnabled = true;
    public static boolean lockOnHome = false;
    public static boolean luckyPacketEnabled = true;
    public static boolean multiLoadingBg = false;
    public static boolean networkStateEnabled = false;
    public static boolean nfcEnabled = false;
    public static boolean nicknameEnabled = true;
    public static boolean offlineMsgNoticeEnabled = true;
    public static boolean orgSyncEnabled = true;
    public static boolean privacyAgreementRequired = true;
    public static boolean privacyPolicyEnabled = true;
    public static boolean privateConfigEnabled = false;
    public static boolean relationCheckEnabled = true;
    public static boolean releaseMode = true;
    public static boolean resetLanguage = false;
    public static boolean rotationEnabled = false;
    public static boolean savePassword = false;
    public static boolean shareEmailEnabled = true;
    public static boolean shareFriendCircleEnabled = true;
    public static boolean shareOnconEnabled = true;
    public static boolean shareQzoneEnabled = false;
    public static boolean shareSmsEnabled = true;
    public static boolean shareUrlFromServer = false;
    public static boolean shareWeixinEnabled = false;
    public static boolean shareWxCircleEnabled = false;
    public static boolean showAllLoadErrors = false;
    public static boolean showBusiCard = true;
    public static boolean showCheckContactsTip = true;
    public static boolean showConference = true;
    public static boolean showCreateCompany = true;
    public static boolean showDownloadProgress = true;
    public static boolean showExitCheck = true;
    public static boolean showGroup = true;
    public static boolean showLocation = true;
    public static boolean showMobileLogin = true;
    public static boolean showSearchFriend = true;
    public static boolean showTitleByDefault = true;
    public static boolean simpleLogin = false;
    public static boolean skipDeviceCheck = false;
    public static boolean skipLoginCheck = false;
    public static boolean standalone = false;
    public static boolean startServicesOnFirstRun = true;
    public static boolean storageSpaceEnabled = true;
    public static boolean syncContacts = true;
    public static boolean syncContactsEnabled = true;
    public static boolean syncCookies = true;
    public static boolean syncEnabled = true;
    public static boolean tipDialogEnabled = true;
    public static boolean titleMenuEnabled = true;
    public static boolean topContactEnabled = true;
    public static boolean transferEnabled = true;
    public static boolean translucentStatusBar = false;
    public static boolean umengEnabled = false;
    public static boolean updateCheckDisabled = false;
    public static boolean useApiV2 = true;
    public static boolean useFileProxy = true;
    public static boolean useFixedContactServer = false;
    public static boolean useLocalNetUrls = false;
    public static boolean useReserveId = true;
    public static boolean useServiceGateway = false;
    public static boolean useTypedActivity = false;
    public static boolean videoCallEnabled = true;
    public static boolean voiceCodeEnabled = true;
    public static boolean webCacheEnabled = true;
    public static boolean weexEnabled = false;
    public static boolean workNumberSwitchEnabled = false;
    public static boolean yixinCloudEnabled = false;
}
