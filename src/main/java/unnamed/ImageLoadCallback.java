package unnamed;

/**
 * Told about an image load started with DisplayImageOptions.
 */
public interface ImageLoadCallback {
}
