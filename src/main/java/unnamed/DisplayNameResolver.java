package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.data.NickNameData;

/**
 * 按 onconUUID 查显示名称：uuid 对应的号码与给定号码不同时，取该号码的显示名称
 */
public class DisplayNameResolver {

    private static DisplayNameResolver instance;

    /**
     * Lazily created, and synchronized so concurrent first calls share one instance.
     */
    public static synchronized DisplayNameResolver getInstance() {
        if (instance == null) {
            instance = new DisplayNameResolver();
        }
        return instance;
    }

    /** 查不到时返回 null；callback 不为 null 时也把结果交给它 */
    public String resolve(String mobile, String uuid, NickNameData.NickNameCallback callback) {
        // Returns null while the contact resolver is not set up yet, or when uuid is empty.
        ContactNameResolver names = ContactNameResolver.instance;
        if (names == null || TextUtils.isEmpty(uuid)) {
            return null;
        }
        String uuidMobile = names.resolveMobile(uuid);
        // Null when the uuid maps to no number, or to the same number; only a different number
        // yields a name.
        if (TextUtils.isEmpty(uuidMobile) || uuidMobile.equals(mobile)) {
            return null;
        }
        String name = names.resolveNameOrNick(uuidMobile, false, false);
        // The callback fires only for a non-empty name, but an empty name is still returned as is.
        if (callback != null && !TextUtils.isEmpty(name)) {
            callback.onNickNameLoaded(mobile, name);
        }
        return name;
    }
}
