package unnamed;

import java.io.Serializable;

/**
 * 图片：原图、中图、小图地址
 */
public class PhotoItem implements Serializable {

    public String src;
    public String mid;
    public String small;
    /**
     * A separate address kept beside the three sizes.
     */
    public String imageUrl;
}
