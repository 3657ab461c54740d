package unnamed;

/**
 * 联系人大头像的加载模型: 号码和头像地址
 */
public class AvatarModel {
    public final String mobile;
    public String avatarUrl;

    public AvatarModel(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // Returns avatarUrl, which may be null, rather than the mobile.
        return avatarUrl;
    }
}
