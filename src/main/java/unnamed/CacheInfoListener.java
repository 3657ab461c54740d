/*
 * Callback pair receiving a cache entry when it is updated or removed.
 */
package unnamed;

import com.ralreno.oncon.data.CacheInfoData;

public interface CacheInfoListener {
    void onCacheUpdated(CacheInfoData cacheInfo);

    void onCacheRemoved(CacheInfoData cacheInfo);
}
