/*
 * Turns a phone number or account id into a name to show, trying a fixed chain of sources and
 * falling back to a formatted form of the number. obtain returns a single shared instance.
 * initialize builds the database helpers, loads members, organisations and friends into memory,
 * and registers a listener that keeps the friend list in step with later changes. Lookups read
 * those in-memory maps first, then a static cache of device-contact names, then device contacts
 * and nickname stores; ids are first turned into numbers through a local table or a server query.
 * Visibility and staff queries run on their own threads and report through callbacks, and release
 * drops the loaded state and the shared instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.NickNameData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PublicAccountNickNameData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OnconUUIDDataHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于显示指定的号码的联系人名称
 */
public class ContactNameResolver extends BaseController {
    /**
     * 名称缓存
     */
    public static HashMap<String, String> nameCache;
    /**
     * 最大缓存大小
     */
    public static int maxCacheSize = 100;
    /**
     * Appended to nicknames when isShowSuffix is set; it is read from string resources once, when
     * the class loads, so the application instance must already exist at first use.
     */
    public static final String nickSuffix;

    static {
        nickSuffix = MyApplication.getApplicationInstance().getString(R.string.nick_suffix);
    }

    /**
     * Enterprise members grouped by phone number as built by loadData; one number can have several
     * member entries, which the name lookups tell apart by enterprise code.
     */
    public HashMap<String, ArrayList<MemberData>> membersByMobile;
    /**
     * Organisation entries looked up by number; the name lookups return the entry whose enter_code
     * equals that number.
     */
    public HashMap<String, ArrayList<Orgnization>> orgsByCode;
    /**
     * Loaded by loadData and afterwards changed in place by friendListener.
     */
    public List<LinkManFriend> friends;
    /**
     * Set in initialize after loadData; release clears it together with the ContactManager
     * singleton.
     */
    public ContactManager contactManager;

    public MemberHelper memberHelper;
    public OrgHelper orgHelper;
    public LinkManManager friendStore;
    /**
     * Kept so that release can unregister the same listener object it registered.
     */
    public LinkManManager.FriendListener friendListener;
    public OnconUUIDDataHelper uuidHelper;
    /**
     * In-memory uuid-to-number map in front of the uuid table. loadData creates it empty, so it
     * holds only numbers found since the last load and never records misses.
     */
    public HashMap<String, String> mobileByUuid;
    /**
     * 消息中心账号
     */
    public static String messageCenterAccount = "800";

    /**
     * 系统公告账号
     */
    public static String systemNoticeAccount = "901";
    /**
     * Set by obtain and cleared by release; instanceLock guards only its creation.
     */
    public static ContactNameResolver instance = null;
    public static final Object instanceLock = new Object();

    public ContactNameResolver(Context context) {
        super(context);
    }

    /**
     * Creates the shared instance on the first call using double-checked locking; the context from
     * that first call is kept and contexts passed later are ignored.
     */
    public static ContactNameResolver obtain(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ContactNameResolver(context);
                }
            }
        }
        return instance;
    }

    /**
     * True from the first obtain until release.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Stores a device-contact name in the static cache. When the cache is full, it drops whichever
     * key the HashMap iterator yields first, which need not be the oldest. The isEmpty check stops
     * a maxCacheSize of zero from removing from an empty map. Re-caching a number that is already
     * present still evicts one entry first, possibly that same number.
     */
    public final void cacheNickName(String mobile, String displayName) {
        if (nameCache == null) {
            nameCache = new HashMap<String, String>();
        }

        // 缓存已满时移除一项
        if (nameCache.size() >= maxCacheSize && !nameCache.isEmpty()) {
            nameCache.remove(nameCache.keySet().iterator().next());
        }
        nameCache.put(mobile, displayName);
    }

    //加载数据
    @Override
    public void initialize() {
        // The helpers are built for the current account's user name before loadData, which reads
        // from them; the listener is registered last, so friend changes before that point are seen
        // only through the initial load.
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        friendStore = new LinkManManager(context);
        uuidHelper = new OnconUUIDDataHelper(
                AccountData.getInstance().getUsername());

        loadData();

        contactManager = ContactManager.instance(context);
        new PublicAccountManager(MyApplication.getApplicationInstance());

        // Each callback returns early on null and matches friends by mobile, ignoring case.
        // Deleting removes only the first match, updating copies just the remark, and adding skips
        // numbers already present.
        friendListener = new LinkManManager.FriendListener() {
            @Override
            public void onFriendDeleted(LinkManFriend f) {
                if (f == null) {
                    return;
                }
                LinkManFriend destFriend = null;
                for (LinkManFriend friend : friends) {
                    if (friend.mobile.equalsIgnoreCase(f.mobile)) {
                        destFriend = friend;
                        break;
                    }
                }
                if (destFriend != null) {
                    friends.remove(destFriend);
                }
            }

            @Override
            public void onFriendUpdated(LinkManFriend f) {
                if (f == null) {
                    return;
                }
                LinkManFriend destFriend = null;
                for (LinkManFriend friend : friends) {
                    if (friend.mobile.equalsIgnoreCase(f.mobile)) {
                        destFriend = friend;
                        break;
                    }
                }
                if (destFriend != null) {
                    destFriend.remark = f.remark;
                }
            }

            @Override
            public void onFriendAdded(LinkManFriend f) {
                if (f == null) {
                    return;
                }
                LinkManFriend destFriend = null;
                for (LinkManFriend friend : friends) {
                    if (friend.mobile.equalsIgnoreCase(f.mobile)) {
                        destFriend = friend;
                        break;
                    }
                }
                if (destFriend == null) {
                    friends.add(f);
                }
            }

            @Override
            public void onFriendsLoaded(List<LinkManFriend> f) {
                if (f == null) {
                    return;
                }
                // Clears and refills the existing list rather than replacing it, so the list
                // object assigned by loadData is kept.
                friends.clear();
                friends.addAll(f);
            }
        };
        LinkManManager.addListener(friendListener);
    }

    /**
     * Drops the helpers, unregisters the listener, clears the ContactManager singleton and the
     * static name cache, then clears instance so the next obtain builds a fresh resolver.
     */
    @Override
    public void release() {
        memberHelper = null;
        contactManager = null;
        orgHelper = null;
        LinkManManager.removeListener(friendListener);
        ContactManager.clearInstance();
        if (nameCache != null) {
            nameCache.clear();
            nameCache = null;
        }
        instance = null;
    }

    public HashMap<String, ArrayList<Orgnization>> getOrgs() {
        return orgsByCode;
    }

    /**
     * Replaces the in-memory members, organisations and friends with fresh reads and resets the
     * uuid map; nameCache is static and is left untouched.
     */
    public void loadData() {
        membersByMobile = memberHelper.findAllGroupbyMobile();
        orgsByCode = orgHelper.findOrgs();
        friends = friendStore.getAllFriends();
        mobileByUuid = new HashMap<String, String>();
    }

    /**
     * 返回uuid代表的号码，结果来自本地，如果本地没有请求网络获取
     *
     * @param uuid
     */
    public String resolveMobile(String uuid) {

        // Tries three tiers in turn: the in-memory map, the local uuid table, then a server query
        // whose result the caller waits for. A number found in a slower tier is saved to the
        // faster ones. A miss is not remembered, so the next call for the same uuid queries the
        // server again. mobileByUuid exists only after loadData has run.
        if (mobileByUuid.containsKey(uuid)) {
            return mobileByUuid.get(uuid);
        }

        String mobile = uuidHelper.findMobileByUUID(uuid);
        if (!TextUtils.isEmpty(mobile)) {
            mobileByUuid.put(uuid, mobile);
            return mobile;
        }

        ApiClient api = new ApiClient(context);
        ApiResult result = api.queryMobileByUuid(uuid);

        // Status "0" marks success; only then is the data read as a JSON object with a mobile
        // field, and a non-empty value is written to both the uuid table and the map.
        if ("0".equals(result.getStatus())) {
            if (((JSONObject) result.getData()).has("mobile")) {
                try {
                    mobile = ((JSONObject) result.getData()).getString("mobile");
                    if (!TextUtils.isEmpty(mobile)) {
                        uuidHelper.addData(uuid, mobile);
                        mobileByUuid.put(uuid, mobile);
                        return mobile;
                    }
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        }

        // Reached on any miss; the value from the table or the response may be null or empty, and
        // getNameByUuid treats both as not found.
        return mobile;
    }

    /**
     * 根据联系人号码，返回显示名称
     * <p>
     * 如果联系人是好友或员工，则返回备注或员工名称
     * 如果本地联系人中存在此号码，则返回本地联系人的名称
     * 如果以上没有找到，则返回昵称
     * 如果上面都没找到则返回号码本号
     *
     * @param mobile
     * @return 显示名称
     */
    public String getDisplayName(String mobile) {
        // Goes through resolveNameOrNick, so the uuid step is skipped, nicknames are looked up
        // with stripNumberPrefix applied, and no suffix is added.
        return resolveNameOrNick(mobile, false, false);
    }

    /** 按 onconUUID 取号码再取显示名称 */
    public String getNameByUuid(String uuid) {
        String mobile = resolveMobile(uuid);
        // With no known number, the uuid itself is shown.
        return TextUtils.isEmpty(mobile) ? uuid : getDisplayName(mobile);
    }

    /**
     * Same chain as getDisplayName, plus the uuid-based lookup before nicknames, without suffix.
     */
    public String getDisplayNameWithDefault(String mobile, String uuid) {
        return resolveName(mobile, uuid, false, false);
    }

    /**
     * 根据号码返回显示名称，本地找不到时按uuid查询
     *
     * @param mobile
     * @param uuid
     * @param nickNameCallBack
     * @return
     */
    public String resolveName(String mobile, String uuid, boolean nickNameCallBack, boolean isShowSuffix) {
        // result starts as the fallback for the number and is replaced only by a matching
        // device-contact name, so any miss or exception ends with the formatted fallback.
        String result = ChatMessageHelper.getFallbackName(mobile);
        try {
            // An empty or null number shows as an empty string rather than the fallback.
            if (TextUtils.isEmpty(mobile)) {
                return "";
            }
            // The fixed service accounts map to localized labels before any data lookup.
            if (messageCenterAccount.equals(mobile)) {
                return context.getString(R.string.messageCenter_2);
            }
            if (AppConfig.FEEDBACK_ACCOUNT.equals(mobile)) {
                return context.getString(R.string.feedback);
            }
            if (systemNoticeAccount.equals(mobile)) {
                return context.getString(R.string.messageCenter_4);
            }

            // 查询手机对应的外勤名片或名片名称
            ArrayList<Orgnization> orgs_enter_code = orgsByCode.get(mobile);
            if (orgs_enter_code != null && orgs_enter_code.size() > 0) {
                for (Orgnization org : orgs_enter_code) {
                    // Only an entry whose enter_code equals the number itself counts.
                    if (org.enter_code.equals(mobile)) {
                        return org.real_name;
                    }
                }
            }

            // Friends match on the exact number, unlike the listener's case-insensitive match, and
            // win over enterprise members.
            for (LinkManFriend friend : friends) {
                if (mobile.equals(friend.mobile)) {
                    return friend.remark;
                }
            }

            // 查询手机对应的企业成员名称
            ArrayList<MemberData> members = membersByMobile.get(mobile);
            // Two passes: first only members of the enterprise code currently in preferences, then
            // any member. Example: if a number has entries from enterprises A and B and the
            // current code is B, B's name is shown even though A comes first in the list. Each
            // pass matches the number against the member's mobile, office or home number.
            if (members != null && members.size() > 0) {
                for (MemberData member : members) {
                    if (member.enter_code.equals(MyApplication.getApplicationInstance().preferences.getEnterCode())) {
                        if (mobile.equals(member.mobile) || mobile.equals(member.office) || mobile.equals(member.home)) {
                            return member.name;
                        }
                    }
                }

                for (MemberData member : members) {
                    if (mobile.equals(member.mobile) || mobile.equals(member.office) || mobile.equals(member.home)) {
                        return member.name;
                    }
                }
            }

            //联系人姓名在缓存中查找（防止重复查找）
            if (nameCache == null) {
                // The cache is static and created on demand, so it can be used even after release
                // has cleared it.
                nameCache = new HashMap<String, String>();
            }
            // The cache only holds device-contact names stored by cacheNickName, so a hit here
            // skips the contact search for a number matched before.
            if (nameCache.containsKey(mobile)) {
                return nameCache.get(mobile);
            }

            //公众账号处理
            if (mobile.startsWith("gz")) {
                // Numbers starting with gz end here as public accounts: the account nickname, or
                // else the fallback without formatName; device contacts and personal nicknames are
                // never tried for them.
                String name = PublicAccountNickNameData.getInstance().loadNickNameEverDay(mobile, null);
                if (StringUtils3.isBlank(name)) {
                    return result;
                }
                return name;
            }
            //联系人姓名在本地通讯录中查找
            if (DeviceUtils.hasPermission(context, "android.permission.READ_CONTACTS")) {
                // Device contacts are searched only with the contacts permission; without it the
                // chain moves straight on.
                List<FriendData> list = contactManager.search(StringUtils3.normalizeNumber(mobile));
                if (list != null && list.size() > 0) {
                    for (FriendData friend : list) {
                        String newText = "";
                        // newText removes the first occurrence of the account's national number,
                        // which replaceFirst treats as a regex; when that number is 00254 a 0 is
                        // put in front, so 00254712 becomes 0712.
                        if ("00254".equals(AccountData.getInstance().getNationalNumber())) {
                            newText = "0" + mobile.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
                        } else {
                            newText = mobile.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
                        }
                        String numberMobile = "";
                        // A leading 00 becomes +, so 00123 is also compared as +123.
                        if (mobile.startsWith("00")) {
                            numberMobile = mobile.replaceFirst("00", "+");
                        } else {
                            numberMobile = mobile;
                        }
                        // A contact matches on the raw number, the stripped form, the stripped
                        // form against the contact's normalized number with a 0 in front, or the +
                        // form; the first match is cached and returned without formatName.
                        if (mobile.equals(friend.mobile) || newText.equals(friend.mobile) || newText.equals("0" + StringUtils3.normalizeNumber(friend.mobile)) || numberMobile.equals(friend.mobile)) {
                            result = friend.contactName;
                            cacheNickName(mobile, result);
                            return result;
                        }
                    }
                }
            }

            //通过uuid查询显示名称
            if (!TextUtils.isEmpty(uuid)) {
                // This uuid step appears only in this method: a non-empty uuid lets
                // DisplayNameResolver supply a name before nicknames are tried.
                String displayName = DisplayNameResolver.getInstance().resolve(mobile, uuid, null);
                if (!TextUtils.isEmpty(displayName)) {
                    return displayName;
                }
            }

            //最后查找昵称
            if (nickNameCallBack) {
                // With nickNameCallBack the raw number is the nickname key, otherwise the number
                // after stripNumberPrefix; either way isShowSuffix appends nickSuffix to a found
                // name.
                String name = NickNameData.getInstance().loadNickNameEverDay(mobile, null);
                if (!StringUtils3.isBlank(name)) {
                    return isShowSuffix ? name + nickSuffix : name;
                }
            } else {
                String name = NickNameData.getInstance().loadNickNameEverDay(StringUtils3.stripNumberPrefix(mobile), null);
                if (!StringUtils3.isBlank(name)) {
                    return isShowSuffix ? name + nickSuffix : name;
                }
            }
        } catch (Exception e) {
            // Any exception in the chain is logged, and the formatted fallback is returned
            // instead.
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        // Only misses and exceptions pass through formatName; every name found earlier is returned
        // as stored.
        result = ChatMessageHelper.formatName(result);
        return result;
    }

    /**
     * 根据联系人号码，返回显示名称
     * <p>
     * 如果联系人是好友或员工，则返回备注或员工名称
     * 如果本地联系人中存在此号码，则返回本地联系人的名称
     * 如果以上没有找到，则返回昵称
     * 如果上面都没找到则返回号码本号
     *
     * @param mobile
     * @return 显示名称
     */
    public String resolveNameOrNick(String mobile, boolean nickNameCallBack, boolean isShowSuffix) {
        // Same chain as resolveName, minus the uuid step between device contacts and nicknames.
        String result = ChatMessageHelper.getFallbackName(mobile);
        try {
            if (TextUtils.isEmpty(mobile)) {
                return "";
            }
            if (messageCenterAccount.equals(mobile)) {
                return context.getString(R.string.messageCenter_2);
            }
            if (AppConfig.FEEDBACK_ACCOUNT.equals(mobile)) {
                return context.getString(R.string.feedback);
            }
            if (systemNoticeAccount.equals(mobile)) {
                return context.getString(R.string.messageCenter_4);
            }

            // 查询手机对应的外勤名片或名片名称
            ArrayList<Orgnization> orgs_enter_code = orgsByCode.get(mobile);
            if (orgs_enter_code != null && orgs_enter_code.size() > 0) {
                for (Orgnization org : orgs_enter_code) {
                    if (org.enter_code.equals(mobile)) {
                        return org.real_name;
                    }
                }
            }

            for (LinkManFriend friend : friends) {
                if (mobile.equals(friend.mobile)) {
                    return friend.remark;
                }
            }

            // 查询手机对应的企业成员名称
            ArrayList<MemberData> members = membersByMobile.get(mobile);
            if (members != null && members.size() > 0) {
                for (MemberData member : members) {
                    if (member.enter_code.equals(MyApplication.getApplicationInstance().preferences.getEnterCode())) {
                        if (mobile.equals(member.mobile) || mobile.equals(member.office) || mobile.equals(member.home)) {
                            return member.name;
                        }
                    }
                }

                for (MemberData member : members) {
                    if (mobile.equals(member.mobile) || mobile.equals(member.office) || mobile.equals(member.home)) {
                        return member.name;
                    }
                }
            }

            //联系人姓名在缓存中查找（防止重复查找）
            if (nameCache == null) {
                nameCache = new HashMap<String, String>();
            }
            if (nameCache.containsKey(mobile)) {
                result = nameCache.get(mobile);
                return result;
            }

            //公众账号处理
            if (mobile.startsWith("gz")) {
                // As in resolveName, a blank public-account nickname returns the fallback without
                // formatName.
                String name = PublicAccountNickNameData.getInstance().loadNickNameEverDay(mobile, null);
                if (StringUtils3.isBlank(name)) {
                    return result;
                }
                return name;
            }
            //联系人姓名在本地通讯录中查找
            if (DeviceUtils.hasPermission(context, "android.permission.READ_CONTACTS")) {
                List<FriendData> list = contactManager.search(StringUtils3.normalizeNumber(mobile));
                if (list != null && list.size() > 0) {
                    for (FriendData friend : list) {
                        String newText = "";
                        if ("00254".equals(AccountData.getInstance().getNationalNumber())) {
                            newText = "0" + mobile.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
                        } else {
                            newText = mobile.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
                        }
                        String numberMobile = "";
                        if (mobile.startsWith("00")) {
                            numberMobile = mobile.replaceFirst("00", "+");
                        } else {
                            numberMobile = mobile;
                        }
                        if (mobile.equals(friend.mobile) || newText.equals(friend.mobile) || newText.equals("0" + StringUtils3.normalizeNumber(friend.mobile)) || numberMobile.equals(friend.mobile)) {
                            result = friend.contactName;
                            cacheNickName(mobile, result);
                            return result;
                        }
                    }
                }
            }

            //最后查找昵称
            if (nickNameCallBack) {
                String name = NickNameData.getInstance().loadNickNameEverDay(mobile, null);
                if (!StringUtils3.isBlank(name)) {
                    return isShowSuffix ? name + nickSuffix : name;
                }
            } else {
                String name = NickNameData.getInstance().loadNickNameEverDay(StringUtils3.stripNumberPrefix(mobile), null);
                if (!StringUtils3.isBlank(name)) {
                    return isShowSuffix ? name + nickSuffix : name;
                }
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        // Reached only when every source missed or an exception was caught.
        result = ChatMessageHelper.formatName(result);
        return result;
    }

    /**
     * 校验联系人是否隐藏可见，此方法会触发异步调用
     *
     * @param mobile
     * @param cb
     */
    public void checkVisible(final String mobile, final VisibilityCallback cb) {

        // A number in the device address book reports 0 at once on the calling thread, as does a
        // number matching no enterprise member. Only a member match goes to fetchVisibility, which
        // answers later from another thread, so cb can run on either thread.
        if (ContactManager.instance(MyApplication.getApplicationInstance()).isExistsInContact(mobile)) {
            if (cb != null) {
                cb.onVisibility(0);
            }
            return;
        }

        MemberHelper helper = new MemberHelper(
                AccountData.getInstance().getUsername());

        List<MemberData> destMembers = helper.search(mobile);
        if (destMembers != null && destMembers.size() > 0) {
            // Only the first matching member is checked.
            fetchVisibility(destMembers.get(0), cb);
            return;
        }

        if (cb != null) {
            cb.onVisibility(0);
        }
    }

    /**
     * Receives 0 or 1 from the visibility checks in this class.
     */
    public interface VisibilityCallback {
        public void onVisibility(int visibility);
    }

    /**
     * Asks the server on a new thread. A successful reply with a visible field decides the answer:
     * "0" gives 0 and any other value gives 1. Otherwise the member's stored visible value is used
     * the same way, with empty also giving 0. An exception is swallowed and cb is not called.
     */
    public void fetchVisibility(final MemberData member,
                                final VisibilityCallback cb) {
        new Thread() {

            @Override
            public void run() {
                ApiClient api = new ApiClient(context);
                ApiResult result = api.queryMemberVisible(member.enter_code, member.mobile);
                try {
                    if ("0".equals(result.getStatus())) {
                        if (result.getData() != null
                                && result.getData() instanceof JSONObject
                                && ((JSONObject) result.getData()).has("visible")) {
                            if ("0".equals(((JSONObject) result.getData())
                                    .getString("visible"))) {
                                if (cb != null) {
                                    cb.onVisibility(0);
                                }
                            } else {
                                if (cb != null) {
                                    cb.onVisibility(1);
                                }
                            }
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(member.visible)
                            && !"0".equals(member.visible)) {
                        if (cb != null) {
                            cb.onVisibility(1);
                        }
                    } else {
                        if (cb != null) {
                            cb.onVisibility(0);
                        }
                    }
                } catch (Exception e) {

                }
            }

        }.start();
    }

    /**
     * 检查mobile是否在联系人中已经存在
     *
     * @param mobile
     * @param exceptUnregister 是否包括非注册用户
     * @return
     */
    public static boolean isContact(String mobile, boolean exceptUnregister) {

        // A device contact is enough on its own. With exceptUnregister set, a match among the
        // current account's enterprise members also counts; otherwise the answer is false.
        if (ContactManager.instance(MyApplication.getApplicationInstance()).isExistsInContact(mobile)) {
            return true;
        }

        if (exceptUnregister) {
            MemberHelper helper = new MemberHelper(
                    AccountData.getInstance().getUsername());

            List<MemberData> destMembers = helper.search(mobile);
            return destMembers != null && destMembers.size() > 0;
        }

        return false;
    }

    /**
     * Receives the staff details when fetchStaffInfo succeeds.
     */
    public interface StaffCallback {
        public void onStaffInfo(StaffInfo memberInfo);
    }

    /**
     * 获取员工信息
     *
     * @param member
     * @param cb
     */
    public void fetchStaffInfo(final MemberData member,
                               final StaffCallback cb) {
        // Runs the query on a new thread and calls cb only when the status is "0" and the data is
        // a StaffInfo; any other outcome, including an exception, produces no callback at all.
        new Thread() {

            @Override
            public void run() {
                StaffApi api = new StaffApi(context);
                ApiResult result = api.getStaffInfo(member.mobile, member.enter_code);
                try {
                    if ("0".equals(result.getStatus())) {
                        if (result.getData() != null
                                && result.getData() instanceof StaffInfo) {
                            if (cb != null) {
                                cb.onStaffInfo((StaffInfo) result.getData());
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

        }.start();
    }

}
