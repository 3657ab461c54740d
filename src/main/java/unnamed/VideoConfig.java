package unnamed;

/**
 * 录屏推流的参数：码率、音频采样率、帧率、分辨率、是否双码流
 */
public class VideoConfig {
    public int bitrate;
    public int sampleRate;
    public int fps;
    public int width;
    public int height;
    public boolean dualStream;
}
