package unnamed;

/**
 * 不可变的字节串
 */
public class ByteString {
    public final byte[] data;

    public ByteString(byte[] data) {
        this.data = data.clone();
    }

    public int size() {
        return data.length;
    }
}
