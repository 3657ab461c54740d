package unnamed;

/**
 * Measures the bytes sent per window (in ms); rate holds the last window's bits per second.
 */
public class RateLimiter {

    public final long windowMillis;
    public long windowStart = System.currentTimeMillis();
    public long bytes;
    public long rate;

    public RateLimiter(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    /**
     * The window closes on the first call at or after windowMillis. E.g. 1500 bytes over 1000 ms
     * gives rate 1500*8*1000/1000 = 12000 bits per second. The call that closes a window counts
     * its bytes into that window.
     */
    public synchronized void a(int size) {
        bytes += size;
        long now = System.currentTimeMillis();
        if (now - windowStart >= windowMillis) {
            rate = bytes * 8 * 1000 / (now - windowStart);
            bytes = 0;
            windowStart = now;
        }
    }
}
