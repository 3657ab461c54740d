package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人关系查询: 是否好友 (本地好友表), 是否已开通 (服务端 m1_contact_imregstatus, 结果缓存在
 * SharedPreferences); 异步结果通过 RelationListener 回调
 */
public class ConfAuthenticator {
    // 好友关系
    public static final String RELATION_FRIEND = "friend";
    public static final String RELATION_STRANGER = "stranger";
    /**
     * Aliases share values: "1" means registered, oncon and online alike, and "0" covers the three
     * opposites. Comparing against any alias gives the same result.
     */
    public static final String RELATION_NOT_FRIEND = RELATION_STRANGER;
    // 开通状态 (已开通可在应用内联系, 未开通只能短信邀请)
    public static final String STATE_REGISTERED = "1";
    public static final String STATE_UNREGISTERED = "0";
    public static final String RELATION_ONCON = STATE_REGISTERED;
    public static final String RELATION_SMS = STATE_UNREGISTERED;
    public static final String STATUS_ONLINE = STATE_REGISTERED;
    public static final String STATUS_OFFLINE = STATE_UNREGISTERED;
    /**
     * Tags used in the list results of queryRelations, paired with each member.
     */
    public static final String TAG_NOT_OPEN = "not_open";
    public static final String TAG_OPEN = "open";

    /**
     * 查询结果回调. 各界面给回调起了不同的名字, 这里都列出, 结果会送到每一个名字上
     */
    public interface RelationListener {
        /**
         * All methods are no-ops by default, so an implementation overrides only the names it
         * uses. Each result is delivered to every name.
         */
        default void onRelationResult(String mobile, String relation) {
        }

        default void onRelationStatus(String mobile, String relation) {
        }

        default void onRelationChanged(String mobile, String relation) {
        }

        default void onRelationStateChanged(String mobile, String relation) {
        }

        default void onRelationTags(List<String[]> tags) {
        }

        default void onRelationsLoaded(List<String[]> tags) {
        }

        default void onRelationListResult(List<String[]> tags) {
        }

        default void onListLoaded(List<String[]> tags) {
        }

        default void onContactsLoaded(List<String[]> tags) {
        }

        default void onPairsLoaded(List<String[]> tags) {
        }
    }

    public Context context;
    public SharedPreferences cache;
    public RelationListener listener;

    public ConfAuthenticator(Context context, String username) {
        this.context = context;
        // One preferences file per username, so cached states never mix between accounts.
        this.cache = context.getSharedPreferences("conf_auth_" + username, Context.MODE_PRIVATE);
    }

    public void setRelationListener(RelationListener listener) {
        this.listener = listener;
    }

    /** 好友关系, 取本地好友表 */
    public String queryRelation(String mobile) {
        return new LinkManManager(context).getFriendByMobile(mobile) != null ? RELATION_FRIEND : RELATION_STRANGER;
    }

    /** 开通状态: 先返回缓存, 同时向服务端查询, 有结果时回调 */
    public String getRelation(String mobile) {
        // Returns at once, with "0" (unregistered) when the number was never cached. The fresh
        // state arrives later through the listener.
        String state = cache.getString(mobile, STATE_UNREGISTERED);
        authenticate(mobile);
        return state;
    }

    /** 在线状态 (即是否已开通); 未查过时返回空串, 结果稍后回调 */
    public String checkRelation(String mobile) {
        // Same as getRelation, except a never-cached number gives "" instead of "0".
        String state = cache.getString(mobile, "");
        authenticate(mobile);
        return state;
    }

    /** 同步查询开通状态: "0" 已开通, "1" 未开通 */
    public String queryRegisterStatus(String mobile) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(mobile);
        ArrayList<String> registered = queryRegistered(list);
        // Null means the request failed, which is distinct from "not registered".
        if (registered == null) {
            return null;
        }
        return registered.contains(mobile) ? "0" : "1";
    }

    /** 后台刷新一个号码的开通状态 */
    public void authenticate(final String mobile) {
        // Empty or null numbers are not queried and produce no callback.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<String>();
                list.add(mobile);
                ArrayList<String> registered = queryRegistered(list);
                // On failure, nothing is cached and no callback fires, so the old cached state
                // stays.
                if (registered != null) {
                    notifyResult(mobile, registered.contains(mobile) ? STATE_REGISTERED : STATE_UNREGISTERED);
                }
            }
        }.start();
    }

    /** 后台查询一组成员的开通状态, 回调 [成员, 标签] 列表 */
    public void queryRelations(final List<String> members) {
        if (members == null) {
            return;
        }
        // Copied so that changes to the caller's list after this call do not affect the worker
        // thread.
        final ArrayList<String> list = new ArrayList<String>(members);
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> registered = queryRegistered(list);
                if (registered == null) {
                    // A failed request leaves every cached state unchanged and sends no list
                    // callback.
                    return;
                }
                List<String[]> tags = new ArrayList<String[]>();
                for (String member : list) {
                    boolean open = registered.contains(member);
                    // Each member is cached as it is checked. notifyList does not write the cache,
                    // so this is the only cache write on this path.
                    cache.edit().putString(member, open ? STATE_REGISTERED : STATE_UNREGISTERED).apply();
                    tags.add(new String[]{member, open ? TAG_OPEN : TAG_NOT_OPEN});
                }
                notifyList(tags);
            }
        }.start();
    }

    /** 返回已开通的号码; 请求失败时为 null */
    public ArrayList<String> queryRegistered(ArrayList<String> mobiles) {
        try {
            JSONObject json = new OnconApiClient(context).queryImRegStatus(mobiles);
            // A reply without "userlist" counts as failure (null). An empty userlist is success,
            // meaning no number is registered.
            if (json == null || !json.has("userlist")) {
                return null;
            }
            JSONArray array = json.getJSONArray("userlist");
            ArrayList<String> registered = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                registered.add(array.getString(i));
            }
            return registered;
        } catch (Exception e) {
            return null;
        }
    }

    public void notifyResult(String mobile, String state) {
        // The cache is written before the callbacks, so a getRelation made inside a callback
        // already sees the new state.
        cache.edit().putString(mobile, state).apply();
        // The listener is read once, so all four callbacks go to the same listener even if it is
        // replaced meanwhile. Callbacks run on the worker thread.
        RelationListener l = listener;
        if (l != null) {
            l.onRelationResult(mobile, state);
            l.onRelationStatus(mobile, state);
            l.onRelationChanged(mobile, state);
            l.onRelationStateChanged(mobile, state);
        }
    }

    public void notifyList(List<String[]> tags) {
        // Read once, so all six names reach the same listener. Runs on the worker thread.
        RelationListener l = listener;
        if (l != null) {
            l.onRelationTags(tags);
            l.onRelationsLoaded(tags);
            l.onRelationListResult(tags);
            l.onListLoaded(tags);
            l.onContactsLoaded(tags);
            l.onPairsLoaded(tags);
        }
    }
}
