package unnamed;

/**
 * Counts the video frames sent since the stream (re)started: b() restarts, a() counts one frame.
 */
public class FrameTimer {
    public long startTime;
    public int frames;

    public void b() {
        startTime = System.currentTimeMillis();
        frames = 0;
    }

    public void a() {
        frames++;
    }
}
