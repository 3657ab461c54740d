package unnamed;

/**
 * Glide 加载大头像的模型：联系人号码和头像下载地址
 */
public class HeadBitmapModel {
    public final String id;
    public final String url;

    public HeadBitmapModel(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HeadBitmapModel)) {
            return false;
        }
        HeadBitmapModel m = (HeadBitmapModel) o;
        return String.valueOf(id).equals(String.valueOf(m.id)) && String.valueOf(url).equals(String.valueOf(m.url));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + String.valueOf(url).hashCode();
    }
}
