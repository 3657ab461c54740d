/*
 * A progress callback whose two methods do nothing unless overridden.
 */
package unnamed;

public class ProgressCallback {
    public void onProgress(int percent) {}

    public void onComplete() {}
}
