/*
 * Manages the current account's friend list. Reads go straight to a local LinkManHelper store,
 * while the full fetch, group fetch, add, remark update and delete each run as an AsyncTask
 * against NetInterface. The public entry method shows a wait dialog and starts a task. The task
 * does the network call in doInBackground, turning any exception into an ApiResult with status
 * "1". In onPostExecute it hides the dialog, writes a status "0" result to the store and then
 * tells the observers. Observers sit in a static list shared by every instance and are notified
 * from a copy of it.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.db.LinkManHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LinkManManager extends BaseController implements OnNotiReceiver.FinishNotiListener {
    /**
     * One-shot callback for a single group fetch: it gets the friends on success or null on
     * failure, and unlike FriendListener it is not registered globally.
     */
    public interface FriendsLoadListener {
        void onFriendsLoaded(List<LinkManFriend> list);
    }

    /**
     * These result callbacks get true only when the server answered with status "0", and they are
     * called on failure too.
     */
    public interface AddListener {
        void onResult(boolean success);
    }

    public interface UpdateListener {
        void onResult(boolean success);
    }

    public interface DeleteListener {
        void onResult(boolean success);
    }

    /**
     * Downloads the whole friend list, replaces the local store with it on success and records the
     * sync time that refreshFriends checks against CACHE_MILLIS.
     */
    public class FetchAllTask extends AsyncTask<String, Integer, ApiResult> {
        public FetchAllTask() {
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                result = new NetInterface(LinkManManager.this.context).queryLinkManList();
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                // A failure becomes a status "1" result, so onPostExecute always receives a
                // non-null ApiResult.
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult apiResult) {
            // Runs on every outcome, including when fetchFromServer was called without showing a
            // dialog.
            LinkManManager.this.hideProgressDialog();
            // Success needs status "0" and a List payload; any other payload is handled as a
            // failure.
            if ("0".equals(apiResult.getStatus()) && (apiResult.getData() instanceof List)) {
                // The store is replaced before observers are told and before the sync time is
                // saved, so a later cache hit in refreshFriends reads this same data.
                LinkManManager.this.linkManHelper.init((List) apiResult.getData());
                LinkManManager.this.notifyLoaded((List) apiResult.getData());
                MyApplication.getApplicationInstance().preferences.setLinkManSyncTime(new Date());
                return;
            }
            // On failure observers receive null, and the user sees the server's message or the
            // generic fail string when that message is empty.
            LinkManManager.this.notifyLoaded(null);
            LinkManManager.this.showToast(TextUtils.isEmpty(apiResult.getMessage()) ? LinkManManager.this.context.getString(R.string.fail) : apiResult.getMessage());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Fetches the friends of one group, passed as params[0], and hands them only to this task's
     * listener; the local store and the global observers are left alone.
     */
    public class FetchGroupTask extends AsyncTask<String, Integer, ApiResult> {
        public FriendsLoadListener listener;

        public FetchGroupTask() {
        }

        public void setListener(FriendsLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                result = new NetInterface(LinkManManager.this.context).queryFriendsByGroup(params[0]);
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            LinkManManager.this.hideProgressDialog();
            if ("0".equals(result.getStatus()) && (result.getData() instanceof List)) {
                // With no listener the result is dropped, and on failure only the toast remains.
                if (this.listener != null) {
                    this.listener.onFriendsLoaded((List) result.getData());
                    return;
                }
                return;
            }
            if (this.listener != null) {
                this.listener.onFriendsLoaded(null);
            }
            LinkManManager.this.showToast(TextUtils.isEmpty(result.getMessage()) ? LinkManManager.this.context.getString(R.string.fail) : result.getMessage());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Looks the friend up locally first, so an id missing from the store fails with status "1" and
     * the server is never called.
     */
    public class DeleteFriendTask extends AsyncTask<String, Integer, ApiResult> {
        public LinkManFriend friend;
        public DeleteListener listener;

        public DeleteFriendTask() {
            this.friend = null;
        }

        public void setListener(DeleteListener listener) {
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                this.friend = LinkManManager.this.linkManHelper.findById(params[0]);
                if (this.friend == null) {
                    result = new ApiResult();
                    result.setStatus("1");
                } else {
                    result = new NetInterface(LinkManManager.this.context).deleteFriend(this.friend.id);
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            LinkManManager.this.hideProgressDialog();
            if ("0".equals(result.getStatus())) {
                // Status "0" can only come from the server call, which runs only after findById
                // found the friend, so friend is set here.
                LinkManManager.this.linkManHelper.delById(this.friend.id);
                LinkManManager.this.notifyDeleted(this.friend);
            } else {
                LinkManManager.this.showToast(TextUtils.isEmpty(result.getMessage()) ? LinkManManager.this.context.getString(R.string.fail) : result.getMessage());
            }
            // The listener hears the outcome after the store and observers have been updated, and
            // also hears failures.
            if (this.listener != null) {
                this.listener.onResult("0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Changes a friend's remark; params[0] is the friend id and params[1] the new remark.
     */
    public class UpdateRemarkTask extends AsyncTask<String, Integer, ApiResult> {
        public LinkManFriend friend;
        public UpdateListener listener;
        public String remark;

        public UpdateRemarkTask() {
            this.friend = null;
        }

        public void setListener(UpdateListener listener) {
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                this.friend = LinkManManager.this.linkManHelper.findById(params[0]);
                if (this.friend == null) {
                    result = new ApiResult();
                    result.setStatus("1");
                } else {
                    // Kept on the task so onPostExecute can apply the same value locally once the
                    // server accepts it.
                    this.remark = params[1];
                    result = new NetInterface(LinkManManager.this.context).updateFriendRemark(this.friend.id, this.remark);
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            LinkManManager.this.hideProgressDialog();
            if ("0".equals(result.getStatus())) {
                // The remark is set and genPinyin rerun before upd persists the friend, so the
                // saved record and the observers see the regenerated pinyin.
                this.friend.remark = this.remark;
                this.friend.genPinyin();
                LinkManManager.this.linkManHelper.upd(this.friend);
                LinkManManager.this.notifyUpdated(this.friend);
            } else {
                LinkManManager.this.showToast(TextUtils.isEmpty(result.getMessage()) ? LinkManManager.this.context.getString(R.string.fail) : result.getMessage());
            }
            if (this.listener != null) {
                this.listener.onResult("0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Adds a friend by mobile (params[0]) with a remark (params[1]); the friend object is filled
     * in before the server call and gets its id from the reply.
     */
    public class AddFriendTask extends AsyncTask<String, Integer, ApiResult> {
        public LinkManFriend friend;
        public AddListener listener;

        public AddFriendTask() {
            this.friend = new LinkManFriend();
        }

        public void setListener(AddListener listener) {
            this.listener = listener;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                this.friend.mobile = params[0];
                this.friend.remark = params[1];
                result = new NetInterface(LinkManManager.this.context).addFriend(params[0], params[1]);
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                result = new ApiResult();
                result.setStatus("1");
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            LinkManManager.this.hideProgressDialog();
            if ("0".equals(result.getStatus())) {
                try {
                    // The new id is read from the "primarykey" field of the JSON payload; if that
                    // fails the error is logged and the friend is still stored and announced,
                    // without an id from this reply.
                    this.friend.id = ((JSONObject) result.getData()).getString("primarykey");
                } catch (Throwable e) {
                    Log.logException(e);
                }
                this.friend.genPinyin();
                LinkManManager.this.linkManHelper.add(this.friend);
                LinkManManager.this.notifyAdded(this.friend);
            } else {
                LinkManManager.this.showToast(TextUtils.isEmpty(result.getMessage()) ? LinkManManager.this.context.getString(R.string.fail) : result.getMessage());
            }
            if (this.listener != null) {
                this.listener.onResult("0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public interface FriendListener {
        void onFriendAdded(LinkManFriend linkManFriend);

        void onFriendDeleted(LinkManFriend linkManFriend);

        void onFriendUpdated(LinkManFriend linkManFriend);

        void onFriendsLoaded(List<LinkManFriend> list);
    }

    /**
     * Static, so it is shared by every LinkManManager; duplicates are not rejected, so a listener
     * added twice is notified twice.
     */
    public static List<FriendListener> listeners = new ArrayList();
    // friend list cache lifetime: one day
    public static long CACHE_MILLIS = 86400000L;
    /**
     * Local store for the current account, set only in initHelper, and used by the read methods
     * and by every task except FetchGroupTask.
     */
    public LinkManHelper linkManHelper;

    public LinkManManager(Context context) {
        super(context);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void initHelper() {
        // Built from the username of the account signed in at that moment.
        this.linkManHelper = new LinkManHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Reads come from the local store with no network call; refreshFriends and the tasks decide
     * when the store changes.
     */
    public List<LinkManFriend> getAllFriends() {
        return this.linkManHelper.findAll();
    }

    public LinkManFriend getFriendByMobile(String mobile) {
        return this.linkManHelper.findByMobile(mobile);
    }

    public List<LinkManFriend> searchFriends(String keyword) {
        return this.linkManHelper.findAll(keyword);
    }

    /**
     * The dialog is shown before the task starts, and FetchGroupTask hides it when it finishes.
     */
    public void fetchFriendsByGroup(String groupId, FriendsLoadListener listener) {
        showProgressDialog(R.string.wait, true);
        FetchGroupTask task = new FetchGroupTask();
        task.setListener(listener);
        task.execute(new String[]{groupId});
    }

    /**
     * forceFresh skips the cache check and always fetches from the server.
     */
    public void refreshFriends(boolean isShowLoading, boolean forceFresh) {
        if (forceFresh) {
            fetchFromServer(isShowLoading);
            return;
        }
        long last = MyApplication.getApplicationInstance().preferences.getLinkManSyncTime();
        // A last sync time of 0 means no successful full fetch yet. E.g. a sync 23 hours ago gives
        // 82800000 ≤ 86400000, so observers get the stored list at once with no dialog; at 25
        // hours the server is asked again.
        if (last != 0 && System.currentTimeMillis() - last <= CACHE_MILLIS) {
            notifyLoaded(getAllFriends());
        } else {
            fetchFromServer(isShowLoading);
        }
    }

    /**
     * isShowLoading only controls the dialog; the result always goes to the global observers
     * through FetchAllTask.
     */
    public final void fetchFromServer(boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog(R.string.wait, true);
        }
        new FetchAllTask().execute(new String[0]);
    }

    /**
     * Like updateRemark and deleteFriend, this passes its arguments as task params in the order
     * doInBackground reads them.
     */
    public void addFriend(String mobile, String remark, AddListener listener) {
        showProgressDialog(R.string.wait, true);
        AddFriendTask task = new AddFriendTask();
        task.setListener(listener);
        task.execute(new String[]{mobile, remark});
    }

    public void updateRemark(String id, String remark, UpdateListener listener) {
        showProgressDialog(R.string.wait, true);
        UpdateRemarkTask task = new UpdateRemarkTask();
        task.setListener(listener);
        task.execute(new String[]{id, remark});
    }

    public void deleteFriend(String id, DeleteListener listener) {
        showProgressDialog(R.string.wait, true);
        DeleteFriendTask task = new DeleteFriendTask();
        task.setListener(listener);
        task.execute(new String[]{id});
    }

    /**
     * Null is ignored.
     */
    public static void addListener(FriendListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice stays registered
     * once.
     */
    public static void removeListener(FriendListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Sorts in place by section, with "#" before every other section and the rest ordered by
     * String.compareTo; a null or empty list is left as it is.
     */
    public void sortFriends(List<LinkManFriend> linkFriends) {
        if (linkFriends != null && linkFriends.size() != 0) {
            Collections.sort(linkFriends, new Comparator<LinkManFriend>() {
                @Override
                public int compare(LinkManFriend lhs, LinkManFriend rhs) {
                    // Equal sections return 0 first, so two "#" sections count as a tie instead of
                    // each claiming to come first.
                    if (lhs.getSection().compareTo(rhs.getSection()) == 0) {
                        return 0;
                    }
                    if (lhs.getSection().equalsIgnoreCase("#")) {
                        return -1;
                    }
                    if (rhs.getSection().equalsIgnoreCase("#")) {
                        return 1;
                    }
                    return lhs.getSection().compareTo(rhs.getSection());
                }
            });
        }
    }

    /**
     * Iterates a copy, so a listener can add or remove listeners during its callback without a
     * ConcurrentModificationException. An exception from one listener is logged and the rest are
     * still called.
     */
    public final void notifyAdded(LinkManFriend friend) {
        try {
            List<FriendListener> copy = new ArrayList();
            copy.addAll(listeners);
            for (FriendListener it : copy) {
                if (it != null) {
                    try {
                        it.onFriendAdded(friend);
                    } catch (Throwable th) {
                        Log.logException(th);
                    }
                }
            }
        } catch (Throwable th2) {
            Log.logException(th2);
        }
    }

    /**
     * Uses the same copy and per-listener error handling as notifyAdded.
     */
    public final void notifyUpdated(LinkManFriend friend) {
        try {
            List<FriendListener> copy = new ArrayList();
            copy.addAll(listeners);
            for (FriendListener it : copy) {
                if (it != null) {
                    try {
                        it.onFriendUpdated(friend);
                    } catch (Throwable th) {
                        Log.logException(th);
                    }
                }
            }
        } catch (Throwable th2) {
            Log.logException(th2);
        }
    }

    /**
     * Uses the same copy and per-listener error handling as notifyAdded.
     */
    public final void notifyDeleted(LinkManFriend friend) {
        try {
            List<FriendListener> copy = new ArrayList();
            copy.addAll(listeners);
            for (FriendListener it : copy) {
                if (it != null) {
                    try {
                        it.onFriendDeleted(friend);
                    } catch (Throwable th) {
                        Log.logException(th);
                    }
                }
            }
        } catch (Throwable th2) {
            Log.logException(th2);
        }
    }

    /**
     * Called with null when a full fetch fails, so listeners must accept a null list.
     */
    public final void notifyLoaded(List<LinkManFriend> list) {
        try {
            List<FriendListener> copy = new ArrayList();
            copy.addAll(listeners);
            for (FriendListener it : copy) {
                if (it != null) {
                    try {
                        it.onFriendsLoaded(list);
                    } catch (Throwable th) {
                        Log.logException(th);
                    }
                }
            }
        } catch (Throwable th2) {
            Log.logException(th2);
        }
    }

    /**
     * Gathers the distinct sections of the friends and orders them shorter first, then by
     * String.compareTo. E.g. sections "B", "#", "AB" come out as "#", "B", "AB", because "#" sorts
     * before "B" and "AB" is longer. A null list gives an empty result.
     */
    public List<String> getSections(List<LinkManFriend> friendsList) {
        List<String> sections = new ArrayList();
        if (friendsList != null) {
            Set<String> sectionSet = new HashSet();
            for (LinkManFriend friend : friendsList) {
                if (TextUtils.isEmpty(friend.pinyin)) {
                    sectionSet.add(friend.getSection());
                } else {
                    sectionSet.add(friend.getSection());
                }
            }
            sections.addAll(sectionSet);
            Collections.sort(sections, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    if (lhs == null || rhs == null) {
                        return -1;
                    }
                    if (lhs.length() > rhs.length()) {
                        return 1;
                    }
                    if (lhs.length() < rhs.length()) {
                        return -1;
                    }
                    if (lhs.compareTo(rhs) > 0) {
                        return 1;
                    }
                    if (lhs.compareTo(rhs) < 0) {
                        return -1;
                    }
                    if (lhs.compareTo(rhs) == 0) {
                        return 0;
                    }
                    return 0;
                }
            });
        }
        return sections;
    }

    @Override
    public void finishNoti(String tag) {
    }
}
