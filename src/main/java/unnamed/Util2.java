package unnamed;

import java.io.Closeable;
import java.nio.charset.Charset;

/**
 * 请求体用到的字符集、范围检查和关闭
 */
public final class Util2 {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // The OR is negative if either value is. Subtracting avoids overflow of offset + count.
        // Example: length 10, offset 4 allows count up to 6.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                // Runtime exceptions still propagate. Only checked ones are swallowed.
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
