// Stand-in for the screen recorder's native librtmp client: no RTMP library is available, so open
// always fails (handle 0) and nothing is sent.
package net.brivora.screenrecorder.rtmp;

public class RtmpClient {

    public static long open(String url, boolean isPublishMode) {
        return 0L;
    }

    public static String getIpAddr(long rtmpHandle) {
        return "";
    }

    public static int write(long rtmpHandle, byte[] data, int size, int type, int ts) {
        return -1;
    }

    public static int close(long rtmpHandle) {
        return 0;
    }
}
