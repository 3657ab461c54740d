package unnamed;

import com.ralreno.oncon.data.PublicAccountData;

/**
 * 公众号同步的监听 (LISTENER_PUBLIC_ACCOUNT_SYN)
 */
public interface AccountSyncListener {
    /**
     * These defaults forward to onPublicAccountLoaded and onPublicAccountSynced, so an implementer
     * can override either layer. An update passes a null result.
     */
    default void onAccountAdded(PublicAccountData account) {
        onPublicAccountLoaded(account);
    }

    default void onAccountRemoved(String id) {
    }

    default void onAccountUpdated(String id) {
        onPublicAccountSynced(null);
    }

    default void onSyncFinished(ApiResult result) {
        onPublicAccountSynced(result);
    }

    default void onPublicAccountSynced(ApiResult result) {
    }

    default void onPublicAccountLoaded(PublicAccountData account) {
    }
}
