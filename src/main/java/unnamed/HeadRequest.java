package unnamed;

/**
 * Glide 加载联系人头像的请求，以联系人号码为键
 */
public class HeadRequest {
    public final String id;

    public HeadRequest(String id) {
        this.id = id == null ? "" : id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HeadRequest && id.equals(((HeadRequest) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
