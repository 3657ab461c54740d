package unnamed;

/**
 * 服务端下发的配置，保存原始字节
 */
public class RemoteConfig {
    public final byte[] data;

    public RemoteConfig(byte[] data) {
        this.data = data;
    }

    /** 空数据返回 null */
    public static RemoteConfig fromBytes(byte[] data) {
        return data == null || data.length == 0 ? null : new RemoteConfig(data);
    }
}
