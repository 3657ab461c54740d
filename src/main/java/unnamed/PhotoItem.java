package unnamed;

import java.io.Serializable;

/**
 * 图片：原图、中图、小图地址及本地文件名
 */
public class PhotoItem implements Serializable {

    public String url;
    public String imageUrl;
    public String fileName;
    public String src;
    public String srcUrl;
    public String original;
    public String originalUrl;
    public String mid;
    public String midUrl;
    public String small;
    public String smallUrl;
    public String thumbnail;
    public String thumbUrl;
}
