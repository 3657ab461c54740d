package com.ralreno.oncon.data;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.NickNameHelper;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 号码的昵称：先取本地缓存，缓存没有或已超过一天时在后台向服务器查询并保存
 */
public class NickNameData {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static NickNameData instance;

    public interface NickNameCallback {
        void onNickNameLoaded(String mobile, String nickname);
    }

    public static synchronized NickNameData getInstance() {
        if (instance == null) {
            instance = new NickNameData();
        }
        return instance;
    }

    /** 返回缓存中的昵称（可能为 ""）；需要刷新时查询完成后回调 callback（可为 null） */
    public String loadNickNameEverDay(final String mobile, final NickNameCallback callback) {
        final NickNameHelper helper = new NickNameHelper(AccountData.getInstance().getUsername());
        String[] cached = helper.find(mobile);
        // A null or empty stored time counts as 0, so the first lookup always refreshes.
        long time = cached[1] == null || cached[1].length() == 0 ? 0 : Long.parseLong(cached[1]);
        // Each stale call starts its own thread. Repeated calls before the save lands query the
        // server again.
        if (System.currentTimeMillis() - time > DAY) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiResult result = new OnconApiClient(MyApplication.getApplicationInstance()).queryNickname(mobile);
                    // Only status "0" with data saves a nickname. Any other result leaves the
                    // cache and callback untouched.
                    if ("0".equals(result.getStatus()) && result.getData() != null) {
                        String nickname = (String) result.getData();
                        helper.add(mobile, nickname);
                        // The callback runs on this worker thread, not on the caller's thread.
                        if (callback != null) {
                            callback.onNickNameLoaded(mobile, nickname);
                        }
                    }
                }
            }).start();
        }
        // Returns the cached value at once, even while a refresh is pending.
        return cached[0];
    }
}
