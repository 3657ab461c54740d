/*
 * Callback set for reporting start, position, speed, seeks, stop and completion.
 */
package unnamed;

public interface ProgressListener {
    void onStart();
    void onPositionChanged(long position);
    void onStop();
    void onSpeedChanged(float speed);
    void onSeek(long seek);
    void onComplete();
}
