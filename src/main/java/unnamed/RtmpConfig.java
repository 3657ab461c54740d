package unnamed;

/**
 * 推流配置：采集与编码参数
 */
public class RtmpConfig {

    /**
     * Only the video settings are carried.
     */
    public final VideoConfig video;

    public RtmpConfig(VideoConfig video) {
        this.video = video;
    }
}
