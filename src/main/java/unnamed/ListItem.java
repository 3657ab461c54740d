package unnamed;

/**
 * One encoded media packet for the RTMP sender, and the capture size (static).
 * a: may be dropped when the queue is full; b: timestamp; c: data; d: data size; e: RTMP type
 * (8 audio, 9 video).
 */
public class ListItem {

    /** 采集宽高 */
    public static int width = 720;
    /**
     * Static, so there is one capture size for the whole process, not one per packet.
     */
    public static int height = 1280;
    /** 最近一帧的宽高（日志用） */
    public static int f;
    public static int g;

    public boolean a;
    public int b;
    public byte[] c;
    public int d;
    public int e;
}
