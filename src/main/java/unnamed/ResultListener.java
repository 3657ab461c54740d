/*
 * Callback with two no-argument outcomes: success and failure.
 */
package unnamed;

/**
 * Result Listener
 */
public interface ResultListener {
    void onSuccess();

    void onFail();

}
