package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.AccountData;

import java.util.Date;

/**
 * 应用设置（MyApplication.preferences），保存在 SharedPreferences "settings" 中。
 * 企业码 "9999" 表示未加入企业。
 */
public class SettingsStore {
    private final SharedPreferences prefs;
    private boolean firstRun;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** 读出首次运行标记，之后的启动不再算首次 */
    public void loadSettings() {
        // A fresh install reads true. The flag is written false at once, so only the first load
        // after install reports first run.
        firstRun = prefs.getBoolean("first_run", true);
        if (firstRun) {
            putBoolean("first_run", false);
        }
    }

    /**
     * Stays false until loadSettings has run.
     */
    public boolean isFirstRun() {
        return firstRun;
    }

    public String get(String key) {
        // A missing key reads as "", not null.
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; reads right after already see the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        // These private overloads let each key choose its own default.
        return prefs.getBoolean(key, def);
    }

    private long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setActive(boolean active) {
        putBoolean("active", active);
    }

    // 语言
    public String getLanguageSetting() {
        // The default is "Default", not "" as in get.
        return prefs.getString("language", "Default");
    }

    public void setLanguageSetting(String language) {
        put("language", language);
    }

    public String getLanguage() {
        return getLanguageSetting();
    }

    public void setLanguage(String language) {
        setLanguageSetting(language);
    }

    /** 会议呼叫成员时随呼叫发送的主叫信息 */
    public String getCallerInfo() {
        return get("caller_info");
    }

    public String getSavedLanguage() {
        return get("system_language");
    }

    public void saveSystemLanguage(String language) {
        put("system_language", language);
    }

    public long getLoginTimeoutSeconds() {
        // Defaults to 30 seconds.
        return prefs.getLong("login_timeout", 30L);
    }

    // 账号（当前账号取自 AccountData）
    public String getAccount() {
        // These account getters all read AccountData, not these preferences.
        return AccountData.getInstance().getUsername();
    }

    public String getUserAccount() {
        return getAccount();
    }

    public String getUsername() {
        return getAccount();
    }

    public String getUserId() {
        return getAccount();
    }

    public String getLoginName() {
        return getAccount();
    }

    public String getSessionId() {
        return AccountData.getInstance().getSessionId();
    }

    public String getUserToken() {
        return get("user_token");
    }

    public String getRegionCode() {
        return get("region_code");
    }

    public String getNotesId() {
        return get("notes_id");
    }

    // 企业
    public String getEnterCode() {
        // The methods below return this same value under other names.
        return prefs.getString("enter_code", "9999");
    }

    public void setDefaultEnterCode(String enterCode) {
        put("enter_code", enterCode);
    }

    public String getCurrentEnterCode() {
        return getEnterCode();
    }

    public String getUserEnter() {
        return getEnterCode();
    }

    public String getOrgNo() {
        return getEnterCode();
    }

    public String getCompanyId() {
        return getEnterCode();
    }

    public String getAppType() {
        return getEnterCode();
    }

    public String getStatusCode() {
        return getEnterCode();
    }

    public String getEnterName() {
        return get("enter_name");
    }

    public void setEnterName(String name) {
        put("enter_name", name);
    }

    public void setDefaultEnterName(String name) {
        setEnterName(name);
    }

    public String getEmpId() {
        return get("emp_id");
    }

    public void setEmpId(String empId) {
        put("emp_id", empId);
    }

    public String getCurrentMemberId() {
        return getEmpId();
    }

    // 登录状态
    public boolean isLoggedIn() {
        return getBoolean("logged_in");
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean("logged_in", loggedIn);
    }

    public void setLoginFlag(boolean flag) {
        setLoggedIn(flag);
    }

    public void setLoginStatus(String status) {
        put("login_status", status);
    }

    public void setAutoLogin(Boolean autoLogin) {
        // A null autoLogin throws on unboxing.
        putBoolean("auto_login", autoLogin.booleanValue());
    }

    public boolean isKeepLogin() {
        return getBoolean("keep_login");
    }

    public void setLoginTime(long time) {
        putLong("login_time", time);
    }

    public boolean isFirstLogin() {
        // Reads the password_expired flag, the key setPasswordExpired writes.
        return getBoolean("password_expired");
    }

    public void setPasswordExpired(boolean expired) {
        putBoolean("password_expired", expired);
    }

    public void setNeedReset(boolean needReset) {
        putBoolean("need_reset", needReset);
    }

    public void setJustRegistered(boolean registered) {
        putBoolean("just_registered", registered);
    }

    public void setAccountState(String state) {
        put("account_state", state);
    }

    public boolean isPrivacyAgreed(String username) {
        // One key per user; a null username gives key "privacy_null".
        return getBoolean("privacy_" + username);
    }

    public void setPrivacyAgreed(String username, boolean agreed) {
        putBoolean("privacy_" + username, agreed);
    }

    public boolean isRegisterEnabled() {
        // Registration and password recovery default to enabled.
        return getBoolean("register_enabled", true);
    }

    public boolean isFindPasswordEnabled() {
        return getBoolean("find_password_enabled", true);
    }

    public String getNormalLoginSetting() {
        // Login setting keys end in 0, 5 and 1 for normal, third-party and work login.
        return get("login_setting_0");
    }

    public String getThirdPartyLoginSetting() {
        return get("login_setting_5");
    }

    public String getWorkLoginSetting() {
        return get("login_setting_1");
    }

    public void saveSinaUid(String uid) {
        put("sina_uid", uid);
    }

    public void saveTencentUid(String uid) {
        put("tencent_uid", uid);
    }

    public void saveQqUid(String uid) {
        put("qq_uid", uid);
    }

    public void saveWechatUid(String uid) {
        put("wechat_uid", uid);
    }

    // 手势锁
    public boolean isGestureLockEnabled() {
        return getBoolean("gesture_lock");
    }

    public void setGestureLockEnabled(boolean enabled) {
        putBoolean("gesture_lock", enabled);
    }

    public int getGestureLockMode() {
        return getInt("gesture_lock_mode", 0);
    }

    public void setGestureLockMode(int mode) {
        putInt("gesture_lock_mode", mode);
    }

    public int getLockType() {
        return getGestureLockMode();
    }

    public int getLockTimeoutMinutes() {
        // Defaults to 5 minutes.
        return getInt("lock_timeout", 5);
    }

    public long getLastActiveTime() {
        return getLong("last_active_time");
    }

    public void setLastActiveTime(long time) {
        putLong("last_active_time", time);
    }

    // 同步时间
    public long getLastSyncTime() {
        return getLong("last_sync_time");
    }

    /** 联系人同步记录，"毫秒,帐号" */
    public String getContactSyncTime() {
        return get("contact_sync_time");
    }

    public void setContactSyncTime(String time) {
        put("contact_sync_time", time);
    }

    public void setContactSyncTime(long time) {
        // This overload writes last_sync_time, which getLastSyncTime reads, not contact_sync_time.
        putLong("last_sync_time", time);
    }

    public long getCompanySyncTime() {
        return getLong("company_sync_time");
    }

    public void setCompanySyncTime(long time) {
        putLong("company_sync_time", time);
    }

    public long getBusiCardSyncTime() {
        return getLong("busicard_sync_time");
    }

    public void setBusiCardSyncTime(Date date) {
        // date must not be null.
        putLong("busicard_sync_time", date.getTime());
    }

    public long getLinkManSyncTime() {
        return getLong("linkman_sync_time");
    }

    public void setLinkManSyncTime(Date date) {
        putLong("linkman_sync_time", date.getTime());
    }

    public void setCustomGroupSyncTime(long time) {
        putLong("custom_group_sync_time", time);
    }

    public void setAppSyncTime(String sessionId, String time) {
        // Stored per session id, one key each.
        put("app_sync_time_" + sessionId, time);
    }

    public String getPublicAccountSyncTime() {
        return get("public_account_sync_time");
    }

    public void setPublicAccountSyncTime(String time) {
        put("public_account_sync_time", time);
    }

    // 启动图
    public long getLoadingBgTime() {
        return getLong("loading_bg_time");
    }

    public void setLoadingBgTime(long time) {
        putLong("loading_bg_time", time);
    }

    public String getLoadingBgName() {
        return get("loading_bg_name");
    }

    public void setLoadingBgName(String name) {
        put("loading_bg_name", name);
    }

    public void setLoadingBgJumpUrl(String url) {
        put("loading_bg_jump_url", url);
    }

    public void setLoadingBgTakeTime(String time) {
        put("loading_bg_take_time", time);
    }

    // 音视频、会议
    public boolean isVideoEnabled() {
        // Video, audio and device checks default to on; only_look_mic defaults to off.
        return getBoolean("video_enabled", true);
    }

    public boolean isAudioEnabled() {
        return getBoolean("audio_enabled", true);
    }

    public boolean isMicOn() {
        return isAudioEnabled();
    }

    public boolean isCameraOn() {
        return isVideoEnabled();
    }

    public boolean isMicCheckEnabled() {
        return getBoolean("mic_check", true);
    }

    public boolean isCameraCheckEnabled() {
        return getBoolean("camera_check", true);
    }

    public boolean isOnlyLookMic() {
        return getBoolean("only_look_mic");
    }

    public boolean isMemberNoticeEnabled() {
        return getBoolean("member_notice", true);
    }

    public boolean isLiveEnabled() {
        return getBoolean("live_enabled");
    }

    public boolean isEnterpriseCallEnabled() {
        return getBoolean("enterprise_call");
    }

    public void setEnterpriseCallEnabled(boolean enabled) {
        putBoolean("enterprise_call", enabled);
    }

    public void setLiveTime(long time) {
        putLong("live_time", time);
    }

    public void setActionType(String type) {
        put("action_type", type);
    }

    public void setLiveTimeDate(Date date) {
        putLong("live_time_date", date.getTime());
    }

    // 功能开关
    public boolean isManageEnabled() {
        return getBoolean("manage_enabled");
    }

    public boolean isTeamEntryEnabled() {
        return getBoolean("team_entry", true);
    }

    public boolean isFriendCircleEnabled() {
        return getBoolean("friend_circle", true);
    }

    public int getAllowType() {
        // Friend circle modes default to 0.
        return getInt("fc_allow_type", 0);
    }

    public void setAllowType(int type) {
        putInt("fc_allow_type", type);
    }

    public int getNoticeType() {
        return getInt("fc_notice_type", 0);
    }

    public int getFcPublishMode() {
        return getInt("fc_publish_mode", 0);
    }

    public boolean isAutoRotateEnabled() {
        return getBoolean("rotate_enabled");
    }

    public void setRotateEnabled(boolean enabled) {
        putBoolean("rotate_enabled", enabled);
    }

    public int getKeyboardHeight() {
        return getInt("keyboard_height", 0);
    }

    // 免打扰
    public boolean isDisturbModeOn() {
        return getBoolean("disturb_mode");
    }

    public void setDisturbModeOn(boolean on) {
        putBoolean("disturb_mode", on);
    }

    public String getDisturbStartTime() {
        // The defaults are "HH:mm" strings, 22:00 to 08:00.
        return prefs.getString("disturb_start", "22:00");
    }

    public void setDisturbStartTime(String time) {
        put("disturb_start", time);
    }

    public String getDisturbEndTime() {
        return prefs.getString("disturb_end", "08:00");
    }

    public void setDisturbEndTime(String time) {
        put("disturb_end", time);
    }

    // 升级
    public boolean isAutoUpdate() {
        return getBoolean("auto_update", true);
    }

    public void setAutoUpdate(boolean autoUpdate) {
        putBoolean("auto_update", autoUpdate);
    }

    public boolean isUpdateInBackground() {
        return getBoolean("update_in_background");
    }

    public long getFileLength(String key) {
        return getLong("file_length_" + key);
    }

    public void setFileLength(String key, long length) {
        putLong("file_length_" + key, length);
    }

    /** 下载时以版本号为键记下的安装包大小 */
    public long getApkSize(String version) {
        // Same key as getFileLength, with the version as the key suffix.
        return getFileLength(version);
    }

    // 短信邀请
    public String getInviteSms() {
        return get("invite_sms");
    }

    public void setInviteSms(String sms) {
        put("invite_sms", sms);
    }

    public long getInviteSmsTime() {
        return getLong("invite_sms_time");
    }

    public void setInviteSmsTime(Long time) {
        // A null time throws on unboxing.
        putLong("invite_sms_time", time.longValue());
    }

    public String getSmsTemplate() {
        return get("sms_template");
    }

    public void setSmsTemplate(String template) {
        put("sms_template", template);
    }

    public long getSmsTemplateTime() {
        return getLong("sms_template_time");
    }

    public void setSmsTemplateTime(long time) {
        putLong("sms_template_time", time);
    }

    // 其它
    public String getHomepageShow() {
        return get("homepage_show");
    }

    public void setHomepageShow(String show) {
        put("homepage_show", show);
    }

    public String getHomepageShowQueryDate() {
        return get("homepage_show_date");
    }

    public void setHomepageShowQueryDate(String date) {
        put("homepage_show_date", date);
    }

    public String getStorageInfo() {
        return get("storage_info");
    }

    public void setStorageInfo(String info) {
        put("storage_info", info);
    }

    public String getBindAccountId() {
        return get("bind_account_id");
    }

    public void setBindAccountId(String id) {
        put("bind_account_id", id);
    }

    public String getCwtInitData() {
        return get("cwt_init_data");
    }

    public void setCwtInitData(String data) {
        put("cwt_init_data", data);
    }

    public String getCwtParams() {
        // Both this method and getLocationParams return cwt_init_data.
        return getCwtInitData();
    }

    public String getLocationParams() {
        return getCwtInitData();
    }
}
