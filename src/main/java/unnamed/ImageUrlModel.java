package unnamed;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image address for Glide whose cache key leaves out the query string, so the same picture
 * fetched with a new token is found in the cache.
 */
public class ImageUrlModel extends GlideUrl {
    public ImageUrlModel(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        int q = url.indexOf('?');
        // For example, a/b.jpg?t=1 and a/b.jpg?t=2 share the key a/b.jpg. Any addresses that
        // differ only in the query share one cache entry.
        return q < 0 ? url : url.substring(0, q);
    }
}
