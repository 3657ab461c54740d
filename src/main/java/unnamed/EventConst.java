package unnamed;

/**
 * 统计用的页面名(String)与事件编号(int)
 */
public class EventConst {
    // 页面
    public static final String CONNECTIONS_PAGE = "connections_page";
    /**
     * Page names are plain lowercase strings written into analytics records.
     */
    public static final String DISTURB_SETTING_PAGE = "disturb_setting_page";
    public static final String FRIEND_LIST = "friend_list";
    public static final String GROUP_LIST_PAGE = "group_list_page";
    public static final String LOGIN_PAGE = "login_page";
    public static final String ORG_PAGE = "org_page";
    public static final String PAGE_SETTING = "page_setting";
    public static final String REGISTER2_PAGE = "register2_page";
    public static final String REGISTER3_PAGE = "register3_page";
    public static final String REGISTER4_PAGE = "register4_page";
    public static final String m1 = "privacy";

    // 事件
    public static final int CONNECTIONS_BACK_CLICK = 1001;
    /**
     * Event codes run 1001 to 1064 with no gaps or repeats; each must stay unique so a logged code
     * points back to one event. The int EventRecord constructor writes a code as its decimal
     * string, so LOGIN is logged as "1016". A new event should take the next free number, not
     * reuse one, because entries already written keep the old meaning. The list is kept in name
     * order, not in order of number.
     */
    public static final int CONNECTIONS_DIST1_CLICK = 1002;
    public static final int CONNECTIONS_DIST2_CLICK = 1003;
    public static final int COUNTRY_CODE_SELECTED = 1004;
    public static final int CREATE_GROUP_BACK = 1005;
    public static final int CREATE_GROUP_FINISHED = 1006;
    public static final int DEPARTMENT_GO_HOME = 1007;
    public static final int DISTURB_MODE_ON = 1008;
    public static final int FIND_PASSWORD_CLICK = 1009;
    public static final int FRIEND_CLICK = 1010;
    public static final int GROUP_CREATED = 1011;
    public static final int GROUP_LIST_BACK = 1012;
    public static final int GROUP_LIST_CREATE = 1013;
    public static final int IM_OPEN = 1014;
    public static final int INVITE_MEMBERS = 1015;
    public static final int LOGIN = 1016;
    public static final int LOGIN_CLICK = 1017;
    public static final int LOGIN_LOCATION = 1018;
    public static final int LOGIN_PAGE_PAUSE = 1019;
    public static final int LOGIN_PAGE_RESUME = 1020;
    public static final int ONE_KEY_BIND_FAIL = 1021;
    public static final int ONE_KEY_BIND_SUCCESS = 1022;
    public static final int ORG_PAGE_SHOW = 1023;
    public static final int ORG_TYPE_1_CLICK = 1024;
    public static final int ORG_TYPE_2_CLICK = 1025;
    public static final int ORG_TYPE_3_CLICK = 1026;
    public static final int REGISTER2_BACK = 1027;
    public static final int REGISTER2_CONFIRM = 1028;
    public static final int REGISTER2_PAUSE = 1029;
    public static final int REGISTER2_RESUME = 1030;
    public static final int REGISTER3_PAUSE = 1031;
    public static final int REGISTER3_RESUME = 1032;
    public static final int REGISTER4_PAUSE = 1033;
    public static final int REGISTER4_RESUME = 1034;
    public static final int REGISTER_CLICK = 1035;
    public static final int REGISTER_NEXT = 1036;
    public static final int REGISTER_SUCCESS = 1037;
    public static final int RESEND_CODE = 1038;
    public static final int SETTING_ABOUT = 1039;
    public static final int SETTING_ACCOUNT_AND_SAFE = 1040;
    public static final int SETTING_AUTO_UPDATE = 1041;
    public static final int SETTING_BACK = 1042;
    public static final int SETTING_CHANGE_ACCOUNT = 1043;
    public static final int SETTING_DISTURB = 1044;
    public static final int SETTING_EXIT = 1045;
    public static final int SETTING_EXIT_CONFIRM = 1046;
    public static final int SETTING_FEEDBACK = 1047;
    public static final int SETTING_OFFLINE_MSG_NOTICE = 1048;
    public static final int SETTING_PRIVATE_CONFIG = 1049;
    public static final int SETTING_SHOW = 1050;
    public static final int SETTING_STORAGE_SPACE = 1051;
    public static final int SETTING_YIXIN_CLOUD = 1052;
    public static final int SINA_LOGIN = 1053;
    public static final int SKIP_CONTACTS = 1054;
    public static final int SYNC_CONTACTS = 1055;
    public static final int TENCENT_LOGIN = 1056;
    public static final int THIRD_PARTY_BIND_SUCCESS = 1057;
    public static final int VOICE_CODE_CANCEL = 1058;
    public static final int VOICE_CODE_CONFIRM = 1059;
    public static final int WEB_LOAD_FAIL = 1060;
    public static final int WEB_LOAD_SUCCESS = 1061;
    public static final int WEIBO_BIND_SUCCESS = 1062;
    public static final int WORK_NO_LOGIN = 1063;
    public static final int WORK_NUMBER_LOGIN_CLICK = 1064;
}
