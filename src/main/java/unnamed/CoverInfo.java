package unnamed;

/**
 * 朋友圈封面
 */
public class CoverInfo {
    /**
     * Holds only the cover URL, which starts null.
     */
    public String url;
}
