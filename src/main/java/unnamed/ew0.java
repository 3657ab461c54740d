package unnamed;

/**
 * 服务端下发的配置，保存原始字节
 */
public class ew0 {
    public final byte[] data;

    public ew0(byte[] data) {
        this.data = data;
    }

    /** 空数据返回 null */
    public static ew0 a_7(byte[] data) {
        // Null and empty both give null, so a result from here holds at least one byte.
        return data == null || data.length == 0 ? null : new ew0(data);
    }
}
